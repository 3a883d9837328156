/*
 * Every reply model extends this, so ModelParser fills retcode and retmsg for all of them.
 */
package com.gardatec.android.models;

/** Base of every server reply: the return code ("0" = OK) and its message. */
public class BaseModel {
	public String retcode;
	public String retmsg;
}
