/*
 * Static client for the registration web service. Each public method builds a URL under HOST and
 * opens an HTTPS connection through one shared connection manager, created once from a keystore
 * when the class loads. Writes send URL-encoded form data, while login puts its parameters in the
 * query string. On HTTP 200 the JSON body is parsed with Gson into the matching data class. Any
 * other status raises RestException with the status line and the error body. The only state is the
 * static constants.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.ClientConfig;
import cl.bralator.adkintun.client.agent.AgentConfig;
import cl.bralator.adkintun.util.AdkintunHTTPSConnectionManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class  UserRegistration {
	public static final String CHARSET = "UTF-8";

	/**
	 * Read once when the class loads, so later changes to AgentConfig do not affect requests made
	 * here.
	 */
	private static final String HOST = AgentConfig.getInstance().getWsApiUrl();
	
	private static final AdkintunHTTPSConnectionManager CONNECTION;
	
	/**
	 * A keystore failure is rethrown as RuntimeException, so the first use of the class fails with
	 * ExceptionInInitializerError, and later uses get NoClassDefFoundError.
	 */
	static 
	{
		AdkintunHTTPSConnectionManager c;
		try {
			c = new AdkintunHTTPSConnectionManager("adkintun.jks", ClientConfig.DEFAULT_KEYSTORE_PASSWORD);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		CONNECTION = c;
	}
	       
    public static void main(String args[]) throws Exception {
    }
    
    /**
     * The body is written immediately, so every request property must be set before
     * getOutputStream. The request completes when the caller reads getResponseCode.
     */
    private static HttpURLConnection preparePost(URL url, String data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection)CONNECTION.getConnection(url);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        // A chunk length of 0 selects the default chunk size.
        conn.setChunkedStreamingMode(0);
        conn.setRequestMethod("POST");
        conn.addRequestProperty("Content-Type","application/x-www-form-urlencoded");
        conn.addRequestProperty("Accept","application/json");
        // A null body sends no data and a Content-Length of 0.
        if(data != null) {
            conn.addRequestProperty("Content-Length", "" + data.length() );
            OutputStream os = conn.getOutputStream();
            os.write(data.getBytes());
            os.flush();
        } else {
            conn.addRequestProperty("Content-Length", "0" );
        }
        return conn;
    }
    
    
    /**
     * GET sends no body, so any parameters must already be in the URL, as login does.
     */
    private static HttpURLConnection prepareGet(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection)CONNECTION.getConnection(url);
        conn.setRequestMethod("GET");
        conn.addRequestProperty("Accept","application/json");
        return conn;
    }
    
    /**
     * Same steps as preparePost except for the PUT method.
     */
    private static HttpURLConnection preparePut(URL url, String data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection)CONNECTION.getConnection(url);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setChunkedStreamingMode(0);
        conn.setRequestMethod("PUT");
        conn.addRequestProperty("Content-Type","application/x-www-form-urlencoded");
        conn.addRequestProperty("Accept","application/json");
        if(data != null) {
            conn.addRequestProperty("Content-Length", "" + data.length() );
            OutputStream os = conn.getOutputStream();
            os.write(data.getBytes());
            os.flush();
        } else {
            conn.addRequestProperty("Content-Length", "0" );    
        }
        return conn;
    }
    
    /**
     * Returns null when the connection has no error stream. Lines are joined without separators,
     * so a body of "a\nb" becomes "ab".
     */
    private static String readErrorResponse(HttpURLConnection conn) throws IOException {
        InputStream is = conn.getErrorStream();
        if(is == null)
            return null;
        BufferedReader r = new BufferedReader(new InputStreamReader(is,"UTF-8"));
        StringBuilder sb = new StringBuilder();
        String s;
        while((s=r.readLine()) != null)
            sb.append(s);
        return sb.toString();
    }
    
    /**
     * getInputStream throws IOException for error statuses, so callers only use this after
     * checking for HTTP_OK.
     */
    private static String readResponse(HttpURLConnection conn) throws IOException {
        InputStream is = conn.getInputStream();
        BufferedReader r = new BufferedReader(new InputStreamReader(is,"UTF-8"));
        StringBuilder sb = new StringBuilder();
        String s;
        while((s=r.readLine()) != null)
            sb.append(s);
        return sb.toString();
    }
    
    
    
    public static DeviceData[] login(String mail,String password) throws IOException{        
    	String encodedData = String.format("email=%s&password=%s",URLEncoder.encode(mail,CHARSET),URLEncoder.encode(password,CHARSET));
        URL url = new URL(HOST + "/adk/device.json?"+encodedData);
        HttpURLConnection conn = prepareGet(url);
        int rc = conn.getResponseCode();
        // Header field 0 is the status line, such as "HTTP/1.1 401 Unauthorized", which is passed
        // into the exception.
        String header = conn.getHeaderField(0);
        if(rc == HttpURLConnection.HTTP_OK) {
            String s = readResponse(conn);
            System.out.println(s);
            // Gson returns null for an empty body, so a 200 with no content yields null instead of
            // an empty array.
            return new Gson().fromJson(s, DeviceData[].class);
        } else {
            throw new RestException("Registration failed", header, readErrorResponse(conn));
        }
    }
    
    /**
     * Posts the six user fields as a form. Passing null for any of them throws
     * NullPointerException from URLEncoder.encode before any request is made.
     */
    public static UserData registerUser(String username,String mail,String password,String passwordConfirmation,String dni,String phone) throws IOException {
    	String encodedData = String.format("name=%s&email=%s&password=%s&password_confirmation=%s&dni=%s&phone=%s",
                URLEncoder.encode(username,CHARSET),URLEncoder.encode(mail,CHARSET),URLEncoder.encode(password,CHARSET),
                URLEncoder.encode(passwordConfirmation,CHARSET),URLEncoder.encode(dni,CHARSET),URLEncoder.encode(phone,CHARSET));        
        System.out.println("User creation: "+mail);
        URL url = new URL(HOST + "/adk/externaluser.json");
        HttpURLConnection conn = preparePost(url,encodedData);
        int rc = conn.getResponseCode();
        String header = conn.getHeaderField(0);
        if(rc == HttpURLConnection.HTTP_OK) {
            String s = readResponse(conn);
            System.out.println(s);
            return new Gson().fromJson(s, UserData.class);
        } else {
            throw new RestException("Registration failed", header, readErrorResponse(conn));
        }
    }
    
    /**
     * The body order differs from the parameter order: description is the third form field but the
     * fifth argument, and devicepass is sent as key.
     */
    public static DeviceData registerDevice(String devicename,String devicepass,String usermail,String userpass,String deviceDescription,String categoryID, String ispID, String address, String country_id, String city_id) throws IOException {
    	String encodedData = String.format("name=%s&key=%s&description=%s&email=%s&password=%s&category_id=%s&isp_id=%s&address=%s&country_id=%s&city_id=%s",
                URLEncoder.encode(devicename,CHARSET), URLEncoder.encode(devicepass,CHARSET), URLEncoder.encode(deviceDescription,CHARSET),
                URLEncoder.encode(usermail,CHARSET),URLEncoder.encode(userpass,CHARSET), URLEncoder.encode(categoryID,CHARSET), URLEncoder.encode(ispID,CHARSET),
                URLEncoder.encode(address,CHARSET),URLEncoder.encode(country_id,CHARSET),URLEncoder.encode(city_id,CHARSET));
        System.out.println("Device creation: "+devicename);
        URL url = new URL(HOST + "/adk/device.json");
        HttpURLConnection conn = preparePost(url,encodedData);
        int rc = conn.getResponseCode();
        String header = conn.getHeaderField(0);
        if(rc == HttpURLConnection.HTTP_OK) {
            String s = readResponse(conn);
            System.out.println(s);
            return new Gson().fromJson(s, DeviceData.class);
        } else {
            throw new RestException("Registration failed", header, readErrorResponse(conn));
        }
    }
    
/**
 * PUT to the device's own path. deviceId goes into the path without encoding, so "42" gives HOST +
 * "/adk/device/42.json". The body is the same as registerDevice plus address_id.
 */
public static DeviceData updateDevice(String deviceId, String devicename,String devicepass,String usermail,String userpass,String deviceDescription,String categoryID, String ispID, String address, String address_id, String country_id, String city_id) throws IOException {
    	String encodedData = String.format("name=%s&key=%s&description=%s&email=%s&password=%s&category_id=%s&isp_id=%s&address=%s&address_id=%s&country_id=%s&city_id=%s",
                URLEncoder.encode(devicename,CHARSET), URLEncoder.encode(devicepass,CHARSET), URLEncoder.encode(deviceDescription,CHARSET),
                URLEncoder.encode(usermail,CHARSET),URLEncoder.encode(userpass,CHARSET), URLEncoder.encode(categoryID,CHARSET), URLEncoder.encode(ispID,CHARSET),
                URLEncoder.encode(address,CHARSET),URLEncoder.encode(address_id,CHARSET),URLEncoder.encode(country_id,CHARSET),URLEncoder.encode(city_id,CHARSET));
        URL url = new URL(HOST + "/adk/device/"+deviceId+".json");
        System.out.println("device update: "+devicename);
        System.out.println("url: "+url);
        HttpURLConnection conn = preparePut(url,encodedData);
        int rc = conn.getResponseCode();
        String header = conn.getHeaderField(0);
        if(rc == HttpURLConnection.HTTP_OK) {
            String s = readResponse(conn);
            System.out.println(s);
            return new Gson().fromJson(s, DeviceData.class);
        } else {
            throw new RestException("Update failed", header, readErrorResponse(conn));
        }
    }
    
    
    /**
     * Builds the GET inline instead of calling prepareGet, so no Accept header is sent; getISPs,
     * getCities and getCountries do the same.
     */
    public static CategoryData[] getCategories() throws IOException {
        URL url = new URL(HOST + "/adk/category.json");
        HttpURLConnection conn = (HttpURLConnection) CONNECTION.getConnection(url);
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        int rc = conn.getResponseCode();
        String header  = conn.getHeaderField(0);
        if(rc == HttpURLConnection.HTTP_OK) {
            String s = readResponse(conn);
            System.out.println(s);
            return new Gson().fromJson(s, CategoryData[].class);
        } else {
            throw new RestException("Registration failed", header, readErrorResponse(conn));
        }
    }
    
    public static ISPData[] getISPs() throws IOException {
        URL url = new URL(HOST + "/adk/isp.json");
        HttpURLConnection conn = (HttpURLConnection) CONNECTION.getConnection(url);
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        int rc = conn.getResponseCode();
        String header  = conn.getHeaderField(0);
        if(rc == HttpURLConnection.HTTP_OK) {
            String s = readResponse(conn);
            System.out.println(s);
            return new Gson().fromJson(s, ISPData[].class);
        } else {
            throw new RestException("Registration failed", header, readErrorResponse(conn));
        }
    }
    
    /**
     * Gson fills these package-private fields by matching the JSON keys "id" and "uri".
     */
    public static class UserData {
        String id;
        @SuppressWarnings("unused")
				String uri;
    }
    
    /**
     * Has the same two Gson-mapped fields as UserData.
     */
    public static class DeviceData2 {
        String id;
        @SuppressWarnings("unused")
				String uri;
    }
    
/**
 * Fetches the whole city list without filtering by country.
 */
public static CityData[] getCities() throws IOException {
    	URL url = new URL(HOST + "/adk/city.json");
        HttpURLConnection conn = (HttpURLConnection) CONNECTION.getConnection(url);
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        int rc = conn.getResponseCode();
        String header  = conn.getHeaderField(0);
        if(rc == HttpURLConnection.HTTP_OK) {
            String s = readResponse(conn);
            System.out.println(s);
            return new Gson().fromJson(s, CityData[].class);
        } else {
            throw new RestException("Registration failed", header, readErrorResponse(conn));
        }
}
    
/**
 * Fetches the whole country list and parses it into CountryData entries.
 */
public static CountryData[] getCountries() throws IOException {
    	URL url = new URL(HOST + "/adk/country.json");
        HttpURLConnection conn = (HttpURLConnection) CONNECTION.getConnection(url);
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        int rc = conn.getResponseCode();
        String header  = conn.getHeaderField(0);
        if(rc == HttpURLConnection.HTTP_OK) {
            String s = readResponse(conn);
            System.out.println(s);
            return new Gson().fromJson(s, CountryData[].class);
        } else {
            throw new RestException("Registration failed", header, readErrorResponse(conn));
        }
}
    
}
