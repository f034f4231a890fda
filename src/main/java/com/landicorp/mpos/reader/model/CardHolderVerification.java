/*
 * Carries a cardholder verification step and an authentication type, and turns them into the TLV
 * list that CommandFactory.buildCardHolderCommand sends.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

public class CardHolderVerification {

	private CardHolderValidationStep step = null;
	private MPosEMVProcessResult.CardHolderAuthentication authType = null;
	private String pinData = null;

	//--------------------------------------
	//-- 构造器
	//--------------------------------------
	public CardHolderVerification(){}

	public CardHolderValidationStep getStep() {
		return step;
	}

	public void setStep(CardHolderValidationStep step) {
		this.step = step;
	}

	public void setAuthType(MPosEMVProcessResult.CardHolderAuthentication authType) {
		this.authType = authType;
	}

	public MPosEMVProcessResult.CardHolderAuthentication getAuthType() {
		return authType;
	}

	public String getPinData() {
		return pinData;
	}

	/**
	 * Only the step is encoded, as a one-byte FF6F item taken from its value(); with no step set,
	 * the list is empty and the command carries no TLV items.
	 */
	public List<TlvItem> toTlvList() throws Exception{
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		//步骤(ff6f)
		if(this.getStep()!=null){
			TlvItem f1 = new TlvItem("FF6F", new byte[]{this.getStep().value()});
			tlvList.add(f1);
		}
		if(this.getAuthType() == MPosEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH){
			this.getPinData();
		}
		return tlvList;
	}
}
