/*
 * Empty abstract class that declares no fields, methods or constructors.
 */
package brirora.dj.rock;

public abstract class AbstractPlaceholder {
}
