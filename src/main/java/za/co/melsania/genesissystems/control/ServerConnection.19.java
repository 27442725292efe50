package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonObject;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;

/**
 * Wraps the app-store cloud endpoints. Every public call returns a SparseArray with key 0 as the
 * result code, key 1 as the message and key 2 as extra text, and turns every failure into a code
 * instead of throwing.
 */
public class ServerConnection {

	/**
	 * Appended to the "failed to connect" message whenever a reply is null. Whatever it holds at
	 * that moment is used, so anything appended earlier shows up in every later message.
	 */
	public final StringBuilder FailedResultTips = new StringBuilder();
	public final WebRequests web;

	/**
	 * Optional callback. Each call below fires it at most once, just before the request goes out,
	 * on the calling thread.
	 */
	public interface ProgressListener{
		void onProgressMessage(String message);
	}

	/**
	 * Registers a user. On success, key 2 holds USERNAME and key 4 holds FULLNAME; key 3 is never
	 * set. All fields travel as headers and the body is always "{}".
	 */
	public SparseArray<String> WebUserSignUp(int userId, String username, String fullname, String phone, String email, String password, String passwordc, ProgressListener mListener) {
		SparseArray<String> result = new SparseArray<>();

		// Every return path overwrites keys 0 and 1, so only key 2's empty string can reach a
		// caller unchanged, as it does on most success paths.
		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{
			// There is no separator between the device id and the debug suffix: app id "A", device
			// "D7" and suffix "X" give "A:D7X".
			String main_token = GENESIS.CURRENT_APPID + ":" + GENESIS.DEVICE_ID + GENESIS.CURRENT_APPID_DEBUG;
			// ListMultimap keeps insertion order and allows repeated keys, so a second put with
			// the same name adds a value rather than replacing it.
			ListMultimap<String, String> values = ArrayListMultimap.create();
			values.put("userid", String.valueOf(userId));
			values.put("username", username);
			values.put("fullname", fullname);
			values.put("userphone", phone);
			values.put("useremail", email);
			values.put("pwd", password);
			values.put("pwdc", passwordc);
			values.put("main-token", main_token);
			// The multimap returned here, not values, is what the request sends as headers.
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			// Nothing is put into it, so the body sent is always the text "{}".
			JSONObject dataObj = new JSONObject();
			if(mListener != null) mListener.onProgressMessage("Signing up..");

			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/SIGNUP-APP-USER";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					// Only the text "0", in any case, counts as success; "00" or " 0" take the
					// failure branch.
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						result.put(2, Utils.JSON_String(jResult, "USERNAME"));
						result.put(4, Utils.JSON_String(jResult, "FULLNAME"));
						return result;
					}else{
						// A failure with an empty MESSAGE gets a fixed text, so the caller always
						// has something to show.
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					// A reply without CODE goes to ErrorJson, which returns its own array; the
					// defaults set above are dropped.
					return ErrorJson(jResult);
				}
			}else{
				// X-NULL means HttpRequestJsonObject returned null. It is kept apart from X-0013,
				// which marks an exception thrown in this method.
				result.put(0, "X-NULL");
				// The tips are read at this moment and joined with no separator.
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			// getMessage() can return null, so key 1 may hold null on this path.
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}
	/**
	 * Updates the device token stored for the user, using the same main-token as sign-up. Same
	 * result keys; key 2 stays "" on success.
	 */
	public SparseArray<String> WebUpdateMainDevice(String username, ProgressListener mListener) {
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{
			String main_token = GENESIS.CURRENT_APPID + ":" + GENESIS.DEVICE_ID + GENESIS.CURRENT_APPID_DEBUG;
			ListMultimap<String, String> values = ArrayListMultimap.create();

			values.put("username", username);
			values.put("main-token", main_token);
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			JSONObject dataObj = new JSONObject();
			if(mListener != null) mListener.onProgressMessage("Updating Device Token..");

			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/UPDATE-APP-USER-DEVICE";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						return result;
					}else{
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					return ErrorJson(jResult);
				}
			}else{
				result.put(0, "X-NULL");
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}
	/**
	 * Same contract. Only the username plus the global params are sent.
	 */
	public SparseArray<String> WebRemoveProfile(String username, ProgressListener mListener) {
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{

			ListMultimap<String, String> values = ArrayListMultimap.create();

			values.put("username", username);
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			JSONObject dataObj = new JSONObject();
			if(mListener != null) mListener.onProgressMessage("Removing Profile..");

			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/REMOVE-APP-USER-PROFILE";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						return result;
					}else{
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					return ErrorJson(jResult);
				}
			}else{
				result.put(0, "X-NULL");
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}
	/**
	 * Asks the server to generate an OTP for the user. Only CODE and MESSAGE are read back, never
	 * the OTP itself.
	 */
	public SparseArray<String> WebGenerateAppUser_OTP(String username, ProgressListener mListener) {
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{

			ListMultimap<String, String> values = ArrayListMultimap.create();

			values.put("username", username);
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			JSONObject dataObj = new JSONObject();
			if(mListener != null) mListener.onProgressMessage("Connecting To Server..");
			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/GENERATE-APP-USER-OTP";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {
						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						return result;
					}else{
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					return ErrorJson(jResult);
				}
			}else{
				result.put(0, "X-NULL");
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}
	/**
	 * Password change authorised by an OTP. pwd and pwdc are sent as given, with no comparison
	 * between them here.
	 */
	public SparseArray<String> WebChangeAppUserPWD_OTP(String username,String otp, String pwd, String pwdc, ProgressListener mListener) {
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{

			ListMultimap<String, String> values = ArrayListMultimap.create();

			values.put("username", username);
			values.put("otp", otp);
			values.put("pwd", pwd);
			values.put("pwdc", pwdc);
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			JSONObject dataObj = new JSONObject();
			if(mListener != null) mListener.onProgressMessage("Connecting To Server..");
			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/CHANGE-APP-USER-PWD-OTP";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						return result;
					}else{
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					return ErrorJson(jResult);
				}
			}else{
				result.put(0, "X-NULL");
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}

	/**
	 * Same as the OTP variant, but authorised by the current password sent under old_pwd.
	 */
	public SparseArray<String> WebChangeAppUserPWD_OLD_PWD(String username,String old_pwd, String pwd, String pwdc, ProgressListener mListener) {
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{

			ListMultimap<String, String> values = ArrayListMultimap.create();

			values.put("username", username);
			values.put("old_pwd", old_pwd);
			values.put("pwd", pwd);
			values.put("pwdc", pwdc);
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			JSONObject dataObj = new JSONObject();
			if(mListener != null) mListener.onProgressMessage("Connecting To Server..");
			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/CHANGE-APP-USER-PWD-OLD";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						return result;
					}else{
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					return ErrorJson(jResult);
				}
			}else{
				result.put(0, "X-NULL");
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}
	/**
	 * Saves a link between the user and an account described by the seven main values, all sent as
	 * given; id goes as decimal text.
	 */
	public SparseArray<String> WebSaveAppAuth(int id,String username, String mainAppId, String customerNo, String co, String branch, String userCode, String account, String type, ProgressListener mListener) {
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{

			ListMultimap<String, String> values = ArrayListMultimap.create();

			values.put("username", username);
			values.put("id", String.valueOf(id));

			values.put("main-app-id", mainAppId);
			values.put("main-customer-no", customerNo);
			values.put("main-co", co);
			values.put("main-branch", branch);
			values.put("main-usercode", userCode);
			values.put("main-account", account);
			values.put("main-link-type", type);
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			JSONObject dataObj = new JSONObject();
			if(mListener != null) mListener.onProgressMessage("Adding Authentication Link..");

			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/SAVE-APP-USER-AUTH";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						return result;
					}else{
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					return ErrorJson(jResult);
				}
			}else{
				result.put(0, "X-NULL");
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}

	/**
	 * The only call with a non-empty body: the setup code goes in the JSON body while username
	 * goes as a header.
	 */
	public SparseArray<String> WebAddAppAuth(String username, String setup, ProgressListener mListener) {
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{

			ListMultimap<String, String> values = ArrayListMultimap.create();

			values.put("username", username);
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			JSONObject dataObj = new JSONObject();
			// A null setup removes the key, so the body becomes "{}". A JSONException here ends in
			// X-0013.
			dataObj.put("setup-code", setup);
			if(mListener != null) mListener.onProgressMessage("Adding Authentication Link..");

			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/ADD-APP-USER-AUTH";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						return result;
					}else{
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					return ErrorJson(jResult);
				}
			}else{
				result.put(0, "X-NULL");
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}
	/**
	 * Takes no progress listener; otherwise it follows the same contract.
	 */
	public SparseArray<String> DeleteAppAuth(int id,String username) {
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{

			ListMultimap<String, String> values = ArrayListMultimap.create();

			values.put("username", username);
			values.put("id", String.valueOf(id));
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			JSONObject dataObj = new JSONObject();
			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/REMOVE-APP-USER-AUTH";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						return result;
					}else{
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					return ErrorJson(jResult);
				}
			}else{
				result.put(0, "X-NULL");
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}
	/**
	 * Sends only the main link values, with no username. The generated OTP is not read back, only
	 * CODE and MESSAGE.
	 */
	public SparseArray<String> WebGenerateAuthOTP(String mainAppId, String customerNo, String co, String branch, String userCode, String account, String type, ProgressListener mListener) {
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000");
		result.put(1, "Failed To Connect");
		result.put(2, "");
		try{

			ListMultimap<String, String> values = ArrayListMultimap.create();

			values.put("main-app-id", mainAppId);
			values.put("main-customer-no", customerNo);
			values.put("main-co", co);
			values.put("main-branch", branch);
			values.put("main-usercode", userCode);
			values.put("main-account", account);
			values.put("main-link-type", type);
			ListMultimap<String, String> headers = AddGlobalParams(values, false);
			JSONObject dataObj = new JSONObject();
			if(mListener != null) mListener.onProgressMessage("Generating...");
			String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/GENERATE-USER-OTP-APP";
			JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
			if(jResult != null) {
				if(jResult.has("CODE")){
					if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

						result.put(0, Utils.JSON_String(jResult, "CODE"));
						result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
						return result;
					}else{
						if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
							result.put(2, "");
							return result;
						}else{
							result.put(0, Utils.JSON_String(jResult, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
							return result;
						}
					}
				}else{
					return ErrorJson(jResult);
				}
			}else{
				result.put(0, "X-NULL");
				result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
				result.put(2, "");
				return result;
			}


		} catch (Exception e) {
			result.put(0, "X-0013");
			result.put(1, e.getMessage());
			result.put(2, "");
			return result;
		}
	}
}
