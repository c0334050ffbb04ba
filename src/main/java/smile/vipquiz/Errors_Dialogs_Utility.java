/*
 * A singleton with small helpers: title-casing words, turning a millisecond span into a short unit
 * string, MD5 hex hashing, and a modal loading dialog. loader and dismissLoader share the one
 * dialog field, so only the most recently shown loader can be dismissed.
 */
package smile.vipquiz;

import android.app.AlertDialog;
import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Errors_Dialogs_Utility {
	private static final Errors_Dialogs_Utility INSTANCE = new Errors_Dialogs_Utility();
	private AlertDialog dialog;
	private AlertDialog.Builder dialogBuilder;
	
	public static Errors_Dialogs_Utility getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Trims, splits on single spaces and appends a space after every word, so the result ends with
	 * one. Each word needs at least one character: an empty word from doubled spaces makes
	 * substring(0, 1) throw.
	 */
	public String toProperCase(String phrase) {
	    String[] words = phrase.trim().split(" ");
	    String proper = "";
	    for(int j = 0; j < words.length; j++){
	    	proper += words[j].substring(0, 1).toUpperCase() + words[j].substring(1).toLowerCase() + " "; 
	    }
	    return proper;
	}


	/**
	 * diff/1000 is integer division, so seconds are truncated before the largest fitting unit is
	 * chosen. For example, 5400000 ms gives 5400 s and "90m"; 90000000 ms gives 90000 s and "1g".
	 */
	public String fromMillisToString(long diff) {
		int sec = Math.round(diff/1000);

		String rt;
		if(sec < 60){
			rt = sec + "s";
        }else if(sec < 3600){
        	rt = Math.round(sec/60) + "m";
        }else if(sec < 86400){
        	rt = Math.round(sec/3600) + "h";
        }else{
        	rt = Math.round(sec/86400) + "g";
        }
		
		return rt;
	}
	
	/**
	 * Returns the 32-character lowercase hex digest of the string's bytes in the platform charset,
	 * or an empty string if MD5 is unavailable.
	 */
	public String md5(String password){
		try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        digest.update(password.getBytes());
	        byte messageDigest[] = digest.digest();

	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++) {
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            // Pads single-digit bytes, so 0x0a becomes "0a".
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
	public void loader(Context context, String msg){
        dialogBuilder = new AlertDialog.Builder(context);
		Adapter_Loading adapter = new Adapter_Loading(context, msg);
		dialogBuilder.setAdapter(adapter, null);
		// The dialog can't be cancelled by the user, so only dismissLoader closes it.
		dialogBuilder.setCancelable(false);
		dialog = dialogBuilder.create();
		dialog.show();
	}
	
	public void dismissLoader(){
		if(dialog != null && dialog.isShowing()){
			dialog.cancel();
		}
	}
}
