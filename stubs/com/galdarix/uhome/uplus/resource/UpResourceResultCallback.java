// Stand-in for the maker's resource library: receives a call's outcome.
package com.galdarix.uhome.uplus.resource;

public interface UpResourceResultCallback<T> {
    void onResult(UpResourceResult<T> result);
}
