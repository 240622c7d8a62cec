package cn.xiaoneng.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A route message on the wire: {"method":"...","params":[...]}.
 */
public class MQTTJSON
{
	private String _method;
	private JSONArray _params;

	/** Parses a message; throws if it is not such JSON. */
	public MQTTJSON(String json) throws JSONException
	{
		JSONObject obj = new JSONObject(json);
		_method = obj.optString("method");
		_params = obj.optJSONArray("params");
	}

	public MQTTJSON(String method, String[] params)
	{
		_method = method;
		_params = new JSONArray();
		for (int i = 0; i < params.length; i++)
		{
			_params.put(params[i]);
		}
	}

	public String getMethod()
	{
		return _method;
	}

	/** The params, or null when the message has none. */
	public JSONArray getParams()
	{
		return _params;
	}

	/** The wire form. */
	@Override
	public String toString()
	{
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("method", _method);
			obj.put("params", _params);
			return obj.toString();
		}
		catch (JSONException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
