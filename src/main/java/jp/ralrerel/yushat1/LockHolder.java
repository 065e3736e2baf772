/*
 * Holds one shared object for code to synchronize on.
 */
package jp.ralrerel.yushat1;

abstract class LockHolder 
{
	static Object lock = new Object();
}
