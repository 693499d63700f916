/* Stand-in for GalHttpRequest (no registry here serves it): the screens only declare fields of its type. */
package com.galhttprequest;

public class GalHttpRequest {
}
