/*
 * Declares an empty public class with no members in the tasks package.
 */
package toa.tasks;

public class Placeholder {}
