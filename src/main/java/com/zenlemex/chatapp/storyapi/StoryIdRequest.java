/*
 * Request naming a story by id; SaveStoryRequest builds on it.
 */
package com.zenlemex.chatapp.storyapi;

import app.framework.http.request.BaseRequest;

public class StoryIdRequest extends BaseRequest {
    public String id;

    public void setId(String id) {
        this.id = id;
    }
}
