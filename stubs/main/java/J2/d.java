// Stand-in for firebase-encoders' JSON data encoder configuration (MultiHandler; library piece).
package J2;

public class d {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
}
