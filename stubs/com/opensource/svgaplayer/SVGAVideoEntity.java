// Stand-in for the SVGA player (com.github.yyued:SVGAPlayer-Android, JitPack only): a parsed
// animation file; here it keeps the file's bytes, as nothing renders them.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
