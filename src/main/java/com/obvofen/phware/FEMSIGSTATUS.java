/*
 * A base signal status record holding a version, a sigbar value and two reserved ints, all set by
 * the package-private constructor.
 */
package com.obvofen.phware;

public class FEMSIGSTATUS
{
	public int version;
	public int rsv1;
	public int sigbar;
	public int rsv2;
	//Constructor	
	FEMSIGSTATUS(int _version, int _rsv1, int _sigbar, int _rsv2)
	{
		version = _version;
		rsv1 = _rsv1;
		sigbar = _sigbar;
		rsv2 = _rsv2;
	}	
					
}
