/*
 * Generic single-method contract that turns a reflected Type into a value of T.
 */
package game;

import java.lang.reflect.Type;

public abstract interface TypeParser<T>
{
  public abstract T parse(Type type);
}
