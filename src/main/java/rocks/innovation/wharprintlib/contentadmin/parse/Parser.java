/*
 * One-method contract that turns a source of type T into a result R.
 */
package rocks.innovation.wharprintlib.contentadmin.parse;

public interface Parser <T, R> {
     R parse(T source) ;
}
