/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.garvivan;

public class DataBindingTriggerClass
{
}
