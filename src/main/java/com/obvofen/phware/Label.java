package com.obvofen.phware;

/**
 * A service's name as the tuner gives it: charset (0 EUC-JP, 254 unicode, 255 UTF-8), its bytes
 * and their count.
 */
public class Label {
	public int charset;
	public byte[] labelname;
	public int length;

	public Label(int charset, byte[] labelname, int length) {
		this.charset = charset;
		this.labelname = labelname;
		this.length = length;
	}
}
