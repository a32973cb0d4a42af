// Stands in for the Umeng social SDK's service kind (com.umeng.socialize.controller.RequestType).
package com.umeng.socialize.controller;

/**
 * Kinds of social service.
 */
public enum RequestType {
	SOCIAL
}
