/*
 * Names ResponseDataExtractor in this package and adds nothing to it.
 */
package app.framework.rx;

import lib.base.core.rx.ResponseDataExtractor;

public class ResultTransformer<T> extends ResponseDataExtractor<T> {
}
