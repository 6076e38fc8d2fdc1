package com.obvofen.phware;

import android.os.Bundle;

/**
 * A receiver of MyAPP.Post on the channel id that MyAPP.Register gives it.
 */
public abstract class BroadCastListener {
	public int id;

	public abstract void doThings(Bundle b);
}
