/*
 * Reply to openExpress that carries only BaseEntity's status and error fields.
 */
package com.selbelix.taifung.entity;

public class OpenExpressEntity extends BaseEntity {
}
