/*
 * Declares an empty public class in package Datastore, with no fields or methods.
 */
package Datastore;

public class AdminBean
{
}
