/*
 * The answer to AdApi.checkFormComplete; complete is false until it has been set.
 */
package com.dramerex.lib_coremodel.bean.data.response;

public class FormCompleteResponse {
    private boolean complete;

    public boolean isComplete() {
        return complete;
    }
}
