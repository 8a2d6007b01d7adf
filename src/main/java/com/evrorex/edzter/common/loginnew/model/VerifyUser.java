/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.evrorex.edzter.common.loginnew.model;

public class VerifyUser {
}
