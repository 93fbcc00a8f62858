// Stand-in for the graphics library's base class of its shared instances.
package base;

public abstract class SingletonBase {
}
