// Stands in for the Umeng social SDK's post entity (com.umeng.socialize.bean.SocializeEntity).
package com.umeng.socialize.bean;

/**
 * What a post was made for; the callers only receive it.
 */
public class SocializeEntity {
}
