/*
 * Declares no methods, so any class can implement it without adding code.
 */
package logic.listeners;

public interface IActivityToFrgListener {

}
