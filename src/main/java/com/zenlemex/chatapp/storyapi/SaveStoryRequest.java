/*
 * Story save request: the inherited story id plus text and a picture file.
 */
package com.zenlemex.chatapp.storyapi;

import java.io.File;

public class SaveStoryRequest extends StoryIdRequest {
    public String content;
    public File pic;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPic(File pic) {
        this.pic = pic;
    }
}
