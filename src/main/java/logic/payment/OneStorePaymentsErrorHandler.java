/*
 * Declares an empty class with no fields or methods.
 */
package logic.payment;

public class OneStorePaymentsErrorHandler {
}
