/*
 * Reply type that adds nothing to BaseEntity's status and error fields.
 */
package com.selbelix.taifung.entity;

public class SMSOpenExpressEntity extends BaseEntity {
}
