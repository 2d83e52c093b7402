/*
 * Names ResponseCheckOperator in this package and adds no behavior of its own.
 */
package app.framework.http.response;

import lib.base.core.network.response.ResponseCheckOperator;

public class ResponseTransformer extends ResponseCheckOperator {
}
