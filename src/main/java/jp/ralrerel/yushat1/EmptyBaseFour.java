/*
 * Declares an abstract class with no members, so it cannot be instantiated.
 */
package jp.ralrerel.yushat1;

public abstract class EmptyBaseFour {}
