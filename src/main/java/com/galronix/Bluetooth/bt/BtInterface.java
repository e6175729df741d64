/*
 * Callback contract for Bluetooth broadcast events, where each method receives the raw Intent of
 * one event kind, such as discovery, bonding or pairing.
 */
package com.galronix.Bluetooth.bt;

import android.content.Intent;

public interface BtInterface {
	
	public void btStatusChanged(Intent intent);
	
	public void btBondStatusChange(Intent intent);
	
	public void btStartDiscovery(Intent intent);
	
	public void btFinishDiscovery(Intent intent);
	
	public void btFoundDevice(Intent intent);
	
	public void btPairingRequest(Intent intent);
	
}
