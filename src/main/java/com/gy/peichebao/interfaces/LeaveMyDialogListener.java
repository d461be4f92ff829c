/*
 * Reports a clicked dialog View, and a picked AddressDialgoData with its position.
 */
package com.gy.peichebao.interfaces;

import android.view.View;

import com.gy.peichebao.entity.AddressDialgoData;

public interface LeaveMyDialogListener {
	public void onDialogClick(View view);
	public void getAddress(AddressDialgoData mAddressdata, int position);
}
