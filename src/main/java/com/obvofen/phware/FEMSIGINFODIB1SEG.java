/*
 * Carries 1seg signal readings (quality, strength, lock, SNR, BER) and passes version and sigbar
 * up to FEMSIGSTATUS, with both reserved fields set to 0.
 */
package com.obvofen.phware;

public class FEMSIGINFODIB1SEG extends FEMSIGSTATUS
{
    public int signal_quality;
	public int signal_strength;
	public int lock;
	public int snr;
	public float ber;
	
	//Constructor
	public FEMSIGINFODIB1SEG(int _signal_quality, int _signal_strength, int _lock, int _snr, float _ber,int _sigbar,int _version)	
	{
		super(_version, 0, _sigbar, 0);
		signal_quality = _signal_quality;
		signal_strength = _signal_strength;
		lock = _lock;
		snr = _snr;
		ber = _ber;
	}
}
