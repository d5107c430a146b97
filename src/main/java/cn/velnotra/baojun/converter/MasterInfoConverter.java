/*
 * Builds a MasterInfo from a response holding a "khxx" object and an "Info" object, each gated by
 * a status string. It returns null unless the khxx status is "200". Info fields are added only
 * when the top-level status is also "200".
 */
package cn.velnotra.baojun.converter;

import cn.velnotra.baojun.model.MasterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterInfoConverter {
	/**
	 * 将一个JsonObject类型的实例转换为MasterInfo实例，khxx状态不为200时返回null
	 * @param response
	 * @return
	 * @throws JSONException 
	 */
	public static MasterInfo convertJsonToMasterInfo(JSONObject response) throws JSONException {
		MasterInfo userInfo = null;
		
		// Both status fields are read before any check, so a missing khxx object or a missing
		// status throws even when the result would be null.
		JSONObject result = response.getJSONObject("khxx");
		String status = result.getString("status");
		String infoStatus = response.getString("status");
		
		// Exact string comparison: a status of "200" stored as a JSON number would not match if
		// getString returned a different form.
		if ("200".equals(status)) {
			userInfo = new MasterInfo();
			
			userInfo.setDPH(result.getString("dph"));
			userInfo.setXSRQ(result.getString("xsrq"));
			userInfo.setJXSH(result.getString("jxsh"));
			userInfo.setJXSMC(result.getString("jxsmc"));
			userInfo.setYHMC(result.getString("yhmc"));
			userInfo.setXB(result.getString("xb"));
			userInfo.setCX(result.getString("cx"));
			
			// When this status is not "200", the Info fields are left unset on the returned object
			// rather than causing a null result.
			if ("200".equals(infoStatus)) {
				JSONObject jsonObject = response.getJSONObject("Info");
				userInfo.setCPH(jsonObject.getString("cph"));
				userInfo.setFDJH(jsonObject.getString("fdjh"));
				userInfo.setSQDH(jsonObject.getString("sqdh"));
				userInfo.setBYRQ(jsonObject.getString("byrq"));
				userInfo.setFWZH(jsonObject.getString("fwzh"));
				userInfo.setFWZMC(jsonObject.getString("fwzmc"));
				userInfo.setBYCS(jsonObject.getString("bycs"));
				userInfo.setXSLC(jsonObject.getString("xslc"));
			}
		}
		
		return userInfo;
	}
}
