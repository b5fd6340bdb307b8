/*
 * Declares an empty public base class with no fields or methods.
 */
package com.dorvebex.LivingMuseum.service.base;

public class BaseService {
}
