// Stands in for the Umeng social SDK's error (com.umeng.socialize.exception.SocializeException).
package com.umeng.socialize.exception;

/**
 * A failed sign-in or post.
 */
public class SocializeException extends RuntimeException {
}
