/*
 * Drives the native GnsdkLink calls and checks their return codes for licence refusal, query
 * lifecycle, status callback steps, key lookup, options, content retrieval and handle checks. Each
 * test gets its handle from create, whose default callback records every status step in steps, and
 * release frees that handle after the test. Expected content is read from files under the
 * directory named by GNSDK_LINK_CONTENT, laid out as key, type number, file name. A lookup runs on
 * the first content call after a key is set or after content_free, and its results serve later
 * calls until then.
 */
package jni.link;

import static jni.link.GnsdkLink.*;
import static jni.link.GnsdkLink.gnsdk_link_content_type_t.*;
import static jni.link.GnsdkLink.gnsdk_link_query_status_t.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import jni.manager.GnsdkHandle;
import jni.manager.GnsdkInt;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GnsdkLinkTest {
	/* the stand-in's codes, named in stubs/gnsdk_link.c */
	static final int SUCCESS = 0, ERR_INVALID_ARG = 1, ERR_LICENSE_REFUSED = 2, ERR_UNKNOWN_HANDLE = 3,
			ERR_NO_KEY = 4, ERR_OPTION_NOT_SET = 6, ERR_OUT_OF_RANGE = 7;
	/**
	 * ALBUM has two cover art items and one review, and GENRE has one genre art item, as the
	 * counts below show; their text also names the directories that item reads.
	 */
	static final byte[] USER = "user".getBytes(), ALBUM = "sample-album".getBytes(), GENRE = "sample-genre".getBytes();

	/**
	 * JUnit makes a new instance for each test by default, so query and steps start empty every
	 * time; query is also what the callback's context is compared with.
	 */
	final GnsdkHandle query = new GnsdkHandle();
	final List<int[]> steps = new ArrayList<>();

	/**
	 * client_data comes back to the callback as its last argument.
	 */
	byte[] create(gnsdk_link_callback_fn callback, byte[] client_data) {
		assertEquals(SUCCESS, gnsdk_link_query_create(USER, callback, client_data, query));
		return query.handle;
	}

	byte[] create() {
		// Each step is stored as {status, bytes done, bytes total}.
		return create((context, handle, status, done, total, data) -> steps.add(new int[] {status, done, total}), null);
	}

	@AfterEach
	void release() {
		// The return code is ignored because some tests have already released the handle or shut
		// down, and then this call reports ERR_UNKNOWN_HANDLE.
		if (query.handle != null) gnsdk_link_query_release(query.handle);
	}

	/**
	 * Fails the test on any nonzero code; a count is one of the calls that starts a lookup.
	 */
	static int count(byte[] q, int type) {
		GnsdkInt n = new GnsdkInt();
		assertEquals(SUCCESS, gnsdk_link_query_content_count(q, type, n));
		return n.value;
	}

	static byte[] item(String key, int type, String name) throws Exception {
		return Files.readAllBytes(Path.of(System.getenv("GNSDK_LINK_CONTENT"), key, "" + type, name));
	}

	@Test
	void initialiseRefusesEveryLicenceAndShutdownReleasesQueries() {
		// Null and empty licences are argument errors and any other licence is refused, yet
		// queries can still be created afterwards.
		assertEquals(ERR_INVALID_ARG, gnsdk_link_initialize(null));
		assertEquals(ERR_INVALID_ARG, gnsdk_link_initialize(new byte[0]));
		assertEquals(ERR_LICENSE_REFUSED, gnsdk_link_initialize("any licence".getBytes()));
		byte[] q = create();
		// Shutdown drops every open query, so releasing q afterwards reports an unknown handle.
		assertEquals(SUCCESS, gnsdk_link_shutdown());
		assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_release(q));
	}

	@Test
	void versionAndBuildDate() {
		assertFalse(gnsdk_link_get_version().isEmpty());
		// Expects a three-letter month, a two-place day padded with a space or digit, and a
		// four-digit year.
		assertTrue(gnsdk_link_get_build_date().matches("[A-Z][a-z]{2} [ \\d]\\d \\d{4}"));
	}

	@Test
	void queryCreateAndRelease() {
		byte[] q = create();
		assertEquals(SUCCESS, gnsdk_link_query_release(q));
		// Releasing the same handle a second time is refused.
		assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_release(q));
		assertEquals(ERR_INVALID_ARG, gnsdk_link_query_create(null, null, null, new GnsdkHandle()));
		assertEquals(ERR_INVALID_ARG, gnsdk_link_query_create(new byte[0], null, null, new GnsdkHandle()));
	}

	@Test
	void statusCallbackStepsAndRelease() throws Exception {
		byte[] client_data = "mine".getBytes();
		List<Object> seen = new ArrayList<>();
		byte[] q = create((context, handle, status, done, total, data) -> {
			steps.add(new int[] {status, done, total});
			// Checks that context is the same holder, that the handle bytes match the current
			// ones, and that data is the very client_data array, compared by reference.
			seen.add(context == query && java.util.Arrays.equals(handle, query.handle) && data == client_data);
		}, client_data);
		assertEquals(SUCCESS, gnsdk_link_query_set_gdo(q, ALBUM));
		assertEquals(2, count(q, gnsdk_link_content_cover_art));
		// total adds up every item stored for the key, both cover art files plus the review, so
		// the lookup transfers all content types and not only the one that was counted.
		int total = item("sample-album", gnsdk_link_content_cover_art, "1-front.txt").length
				+ item("sample-album", gnsdk_link_content_cover_art, "2-back.txt").length
				+ item("sample-album", gnsdk_link_content_review, "review.txt").length;
		int[] statuses = steps.stream().mapToInt(s -> s[0]).toArray();
		// Order: begin, connecting, sending, one receiving per item (three here), then
		// query_complete, seven steps in all.
		assertArrayEquals(new int[] {gnsdk_link_query_status_begin, gnsdk_link_query_status_connecting,
				gnsdk_link_query_status_sending, gnsdk_link_query_status_receiving, gnsdk_link_query_status_receiving,
				gnsdk_link_query_status_receiving, gnsdk_link_query_status_query_complete}, statuses);
		for (int i = 1; i < steps.size(); i++) assertTrue(steps.get(i)[1] >= steps.get(i - 1)[1]);
		// Step 5, the last receiving step, has done equal to total, so all bytes are in after the
		// third item.
		assertArrayEquals(new int[] {gnsdk_link_query_status_receiving, total, total}, steps.get(5));
		assertFalse(seen.contains(false));

		// With the callback released, the lookup that runs again after the free adds no steps, so
		// steps stays at seven.
		assertEquals(SUCCESS, gnsdk_link_status_release_callback());
		assertEquals(SUCCESS, gnsdk_link_query_content_free(q));
		assertEquals(2, count(q, gnsdk_link_content_cover_art));
		assertEquals(7, steps.size());
	}

	@Test
	void lookupKeyByGdoAndByListElement() {
		byte[] q = create();
		assertEquals(SUCCESS, gnsdk_link_query_set_gdo(q, ALBUM));
		assertEquals(2, count(q, gnsdk_link_content_cover_art));
		assertEquals(1, count(q, gnsdk_link_content_review));
		// A list element replaces the GDO key, so genre art is found and the album's cover art no
		// longer counts.
		assertEquals(SUCCESS, gnsdk_link_query_set_list_element(q, GENRE));
		assertEquals(1, count(q, gnsdk_link_content_genre_art));
		assertEquals(0, count(q, gnsdk_link_content_cover_art));
		// An unknown key is not an error; it only yields zero items.
		assertEquals(SUCCESS, gnsdk_link_query_set_gdo(q, "no such key".getBytes()));
		assertEquals(0, count(q, gnsdk_link_content_cover_art));
	}

	@Test
	void optionsSetGetAndClear() {
		byte[] q = create();
		String[] value = new String[1];
		assertEquals(SUCCESS, gnsdk_link_query_option_set(q, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_75));
		// A second set of the same option replaces the first value.
		assertEquals(SUCCESS, gnsdk_link_query_option_set(q, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_170));
		assertEquals(SUCCESS, gnsdk_link_query_option_get(q, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, value));
		assertEquals(GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_170, value[0]);
		// An option that was never set, or was cleared, is reported as ERR_OPTION_NOT_SET.
		assertEquals(ERR_OPTION_NOT_SET, gnsdk_link_query_option_get(q, GNSDK_LINK_OPTION_KEY_TRACK_ORD, value));
		assertEquals(SUCCESS, gnsdk_link_query_options_clear(q));
		assertEquals(ERR_OPTION_NOT_SET, gnsdk_link_query_option_get(q, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, value));
	}

	@Test
	void contentCountRetrieveAndFree() throws Exception {
		byte[] q = create();
		assertEquals(SUCCESS, gnsdk_link_query_set_gdo(q, ALBUM));
		GnsdkInt length = new GnsdkInt();
		GnsdkHandle content = new GnsdkHandle();
		assertEquals(SUCCESS, gnsdk_link_query_content_retrieve(q, gnsdk_link_content_cover_art, 2, length, content));
		assertArrayEquals(item("sample-album", gnsdk_link_content_cover_art, "2-back.txt"), content.handle);
		// length reports the byte count of the retrieved content.
		assertEquals(content.handle.length, length.value);
		assertEquals(SUCCESS, gnsdk_link_query_content_retrieve(q, gnsdk_link_content_review, 1, length, content));
		assertArrayEquals(item("sample-album", gnsdk_link_content_review, "review.txt"), content.handle);
		// Two retrieves produced a single begin, so the lookup's results were kept for the second
		// call.
		assertEquals(1, steps.stream().filter(s -> s[0] == gnsdk_link_query_status_begin).count());
		assertEquals(SUCCESS, gnsdk_link_query_content_free(q));
		assertEquals(2, count(q, gnsdk_link_content_cover_art));
		// After the free, the count runs the lookup again, which adds a second begin.
		assertEquals(2, steps.stream().filter(s -> s[0] == gnsdk_link_query_status_begin).count());
	}

	@Test
	void releasedOrForeignHandleIsRefusedByEveryQueryCall() {
		byte[] q = create();
		gnsdk_link_query_release(q);
		GnsdkInt n = new GnsdkInt();
		// A released handle, null, and bytes that were never a handle must each be refused by
		// every query call.
		for (byte[] h : new byte[][] {q, null, "q".getBytes()}) {
			assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_set_gdo(h, ALBUM));
			assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_set_list_element(h, GENRE));
			assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_option_set(h, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, "x"));
			assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_option_get(h, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, new String[1]));
			assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_options_clear(h));
			assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_content_count(h, gnsdk_link_content_cover_art, n));
			assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_content_retrieve(h, gnsdk_link_content_cover_art, 1, n, query));
			assertEquals(ERR_UNKNOWN_HANDLE, gnsdk_link_query_content_free(h));
		}
	}

	@Test
	void lookupErrors() {
		byte[] q = create();
		GnsdkInt n = new GnsdkInt();
		// Content calls need a key first; with neither a GDO nor a list element set, counting
		// reports ERR_NO_KEY.
		assertEquals(ERR_NO_KEY, gnsdk_link_query_content_count(q, gnsdk_link_content_cover_art, n));
		assertEquals(ERR_INVALID_ARG, gnsdk_link_query_set_gdo(q, new byte[0]));
		assertEquals(SUCCESS, gnsdk_link_query_set_gdo(q, ALBUM));
		// With two cover art items only ordinals 1 and 2 are valid, so 0 and 3 are out of range.
		assertEquals(ERR_OUT_OF_RANGE, gnsdk_link_query_content_retrieve(q, gnsdk_link_content_cover_art, 0, n, new GnsdkHandle()));
		assertEquals(ERR_OUT_OF_RANGE, gnsdk_link_query_content_retrieve(q, gnsdk_link_content_cover_art, 3, n, new GnsdkHandle()));
	}

	@Test
	void callbackThatThrowsEndsTheLookupWithNoResponse() {
		byte[] q = create((context, handle, status, done, total, data) -> {
			if (status == gnsdk_link_query_status_receiving) throw new IllegalStateException("stop");
		}, null);
		assertEquals(SUCCESS, gnsdk_link_query_set_gdo(q, ALBUM));
		// The callback's exception comes out of the native count call to the Java caller.
		assertThrows(IllegalStateException.class, () -> count(q, gnsdk_link_content_cover_art));
		assertEquals(SUCCESS, gnsdk_link_status_release_callback());
		// With no callback left to throw, the lookup runs in full and finds both items.
		assertEquals(2, count(q, gnsdk_link_content_cover_art));
	}
}
