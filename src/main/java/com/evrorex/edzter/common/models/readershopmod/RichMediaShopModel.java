/*
 * Empty model class with no fields, methods or constructors.
 */
package com.evrorex.edzter.common.models.readershopmod;

public class RichMediaShopModel {
}
