/*
 * Empty public class with no fields, constructors or methods of its own.
 */
package com.fenveria.billing.core.model;

public class BillingModel {
}
