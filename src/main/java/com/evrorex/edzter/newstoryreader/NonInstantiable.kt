/*
 * Abstract class with a private constructor, so outside code cannot instantiate or extend it.
 */
package com.evrorex.edzter.newstoryreader

abstract class NonInstantiable private constructor()
