/*
 * Runs BaseClient against the test server and checks what it puts on the wire and how it turns
 * answers and failures into responses. Each test builds a request and executes it with a key pair
 * and, optionally, a token, a session key or a file. It then reads the last recorded parameters
 * for the request's path through last(). The signing test rebuilds the decryption of reqparam
 * itself, so the DES settings used there must match the client's.
 */
package com.ralbetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytevel.AppTestCase;
import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseClient;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.common.util.Base64Encrypt;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.request.HotRequest;
import com.ralbetro.client.yellowpage.request.PhoneNOSubRequest;
import com.ralbetro.client.yellowpage.response.HotResponse;
import com.ralbetro.client.yellowpage.response.PhoneNOSubResponse;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class BaseClientTest extends AppTestCase {

	/**
	 * Returns the most recent request to the path. With none recorded, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static Map<String, String> last(String path) {
		List<Map<String, String>> asked = server.requests(path);
		return asked.get(asked.size() - 1);
	}

	/**
	 * A hot-news request for province 310100. YellowPageServer answers with hot news only when
	 * this equals the province in its data, and with an empty list otherwise.
	 */
	private static HotRequest hot() {
		HotRequest request = new HotRequest();
		request.setProvince("310100");
		return request;
	}

	/** A coupon sign-up that carries a photo. */
	static class PhotoRequest extends BaseRequest implements ApiRequest<PhoneNOSubResponse> {
		public String getApiMethodName() {
			return null;
		}

		public Class<PhoneNOSubResponse> getResponseClass() {
			return PhoneNOSubResponse.class;
		}

		/**
		 * Targets the coupon URL; the upload test reads the request back under the
		 * merchant_addUserInfo.do path.
		 */
		public String getApiUrl() {
			return getApiUrl(Config.DOWNLOAD_COUPON);
		}

		/**
		 * Wrapped in an ArrayList so that the list can be modified, which
		 * Collections.singletonList alone would refuse. mobile must not be empty, or the server
		 * refuses the request.
		 */
		public List<NameValuePair> getNameValuePair() {
			return new java.util.ArrayList<NameValuePair>(Collections.singletonList(
					new BasicNameValuePair("mobile", "13800138000")));
		}

		/**
		 * The value names the form part that carries the file, so the upload test reads the file's
		 * content back under photo.
		 */
		public Map<String, String> getNameValueMap() {
			return Collections.singletonMap("imgFormName", "photo");
		}
	}

	@Test
	public void postsTheRequestsParametersSignedWithTheKeys() throws Exception {
		HotResponse response = new BaseClient("client01", "secret88").execute(hot(), app);
		assertTrue(response.isSuccess());
		assertEquals(3, response.getHotNews().size());
		assertEquals("恒隆春季大促", response.getHotNews().get(0).getSaleInfo().getTitle());
		Map<String, String> sent = last("yellow/merchant_findByProvinceHotNewsList.do");
		assertEquals("310100", sent.get("province"));
		assertEquals("client01", sent.get("appKey"));
		// reqparam must be DES in ECB mode with PKCS5 padding, keyed with the secret's bytes;
		// "secret88" is exactly the 8 bytes a DESKeySpec needs. The value is URL-decoded, then
		// Base64-decoded, then decrypted, and must give the app key and the secret joined by $.
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("secret88".getBytes())));
		byte[] signed = Base64Encrypt.getByteArrFromBase64(URLDecoder.decode(sent.get("reqparam"), "UTF-8"));
		assertEquals("client01$secret88", new String(des.doFinal(signed), StandardCharsets.UTF_8));
	}

	@Test
	public void aKeyTheSigningCantUseSendsAnEmptySignature() throws Exception {
		// An empty secret is shorter than the 8 bytes DESKeySpec requires, so no signature can be
		// made. The request must still go out and succeed, with reqparam empty.
		assertTrue(new BaseClient("", "").execute(hot(), app).isSuccess());
		assertEquals("", last("yellow/merchant_findByProvinceHotNewsList.do").get("reqparam"));
	}

	@Test
	public void sendsTheTokenAndSessionKey() throws Exception {
		// This overload of execute must send the token and the session key as the token and
		// sessionKey parameters.
		new BaseClient("", "").execute(hot(), "token-1", "session-1", app);
		Map<String, String> sent = last("yellow/merchant_findByProvinceHotNewsList.do");
		assertEquals("token-1", sent.get("token"));
		assertEquals("session-1", sent.get("sessionKey"));
	}

	@Test
	public void uploadsTheFileWholeWithTheParameters() throws Exception {
		File photo = File.createTempFile("photo", ".txt");
		// The content holds non-ASCII text, CRLF line breaks, a line that starts with dashes like
		// a multipart boundary but is not one, and 5000 more bytes. It only comes back equal if
		// the file is sent whole and unaltered.
		String content = "照片\r\n--not a boundary\r\n" + "x".repeat(5000);
		Files.write(photo.toPath(), content.getBytes(StandardCharsets.UTF_8));
		PhoneNOSubResponse response = new BaseClient("", "").execute(new PhotoRequest(), "token-2", "session-2", app,
				photo.getPath());
		assertTrue(response.isSuccess());
		Map<String, String> sent = last("yellow/merchant_addUserInfo.do");
		assertEquals(content, sent.get("photo"));
		assertEquals("13800138000", sent.get("mobile"));
		assertEquals("token-2", sent.get("token"));
	}

	@Test
	public void anUnreachableServerGivesCode500() throws Exception {
		// Nothing listens on port 1 of the loopback address, so the connection fails. The client
		// must report result 0 with code 500 rather than throw.
		System.setProperty("yp.api.url", "http://127.0.0.1:1/");
		HotResponse response = new BaseClient("", "").execute(hot(), app);
		assertFalse(response.isSuccess());
		assertEquals("0", response.getResult());
		assertEquals("500", response.getCode());
	}

	@Test
	public void aBodyThatIsNotJsonGivesCode1001() throws Exception {
		// YellowPageServer answers every path under apk/ with repeated plain text, so a base URL
		// under /apk/ gives the client a body that is not JSON.
		System.setProperty("yp.api.url", "http://127.0.0.1:" + server.port() + "/apk/");
		HotResponse response = new BaseClient("", "").execute(hot(), app);
		assertFalse(response.isSuccess());
		assertEquals("1001", response.getCode());
	}

	@Test
	public void aServerFailureIsNotASuccess() throws Exception {
		PhoneNOSubRequest request = new PhoneNOSubRequest();
		// The server refuses an empty mobile with code 400. The client must pass that code on,
		// with isSuccess false.
		request.setMobile("");
		PhoneNOSubResponse response = new BaseClient("", "").execute(request, app);
		assertFalse(response.isSuccess());
		assertEquals("400", response.getCode());
	}
}
