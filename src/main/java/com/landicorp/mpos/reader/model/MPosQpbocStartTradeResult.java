/*
 * Holds only the enum of outcomes a qPBOC trade start can report, with no data of its own.
 */
package com.landicorp.mpos.reader.model;

public class MPosQpbocStartTradeResult {
	
	public static enum QpbocStartTradeOption {

		OFFLINE_APPROVE,
		
		OFFLINE_REFUSE,
		
		TURN_ONLINE,
		
		TURN_PAYOFF, 
		
		FAILURE; 
		
		private QpbocStartTradeOption(){}
	}
}
