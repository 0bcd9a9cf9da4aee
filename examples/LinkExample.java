/*
 * GnsdkLink example: looks up the content of the GDO key given as the first argument and prints
 * what comes back. Started as README.md shows.
 */
import static jni.link.GnsdkLink.*;
import static jni.link.GnsdkLink.gnsdk_link_content_type_t.*;

import jni.link.GnsdkLink.gnsdk_link_callback_fn;
import jni.manager.GnsdkHandle;
import jni.manager.GnsdkInt;

public class LinkExample {

	/**
	 * Runs one lookup from start to finish: create a query with a status callback, set the GDO key
	 * from args[0], set and read back the image size, print cover art and reviews, then free
	 * content, release the query and shut down. Any nonzero code makes check throw, so the cleanup
	 * calls after that point are skipped.
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			System.err.println("usage: LinkExample GDO_KEY");
			return;
		}
		/* Starts behind the licence check: gnsdk_link_initialize is not called, the stand-in refuses every licence. */
		System.out.println("version " + gnsdk_link_get_version() + ", built " + gnsdk_link_get_build_date());

		// Called with each status step and the running byte counts while the lookup runs; it only
		// prints them.
		gnsdk_link_callback_fn status = (context, query_handle, update_status, bytes_completed, bytes_total, user_data) ->
			System.out.println("status " + update_status + ": " + bytes_completed + " of " + bytes_total + " bytes");
		GnsdkHandle query = new GnsdkHandle();
		check(gnsdk_link_query_create("example user".getBytes(), status, null, query));
		byte[] q = query.handle;
		check(gnsdk_link_query_set_gdo(q, args[0].getBytes()));

		// One-element array used as an out parameter that option_get fills with the stored value.
		String[] image_size = new String[1];
		check(gnsdk_link_query_option_set(q, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_170));
		check(gnsdk_link_query_option_get(q, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, image_size));
		System.out.println("image size " + image_size[0]);

		print(q, "cover art", gnsdk_link_content_cover_art);
		// print returns null when no review exists, so the review line is printed only when there
		// is one.
		byte[] review = print(q, "reviews", gnsdk_link_content_review);
		if (review != null) System.out.println("review: " + new String(review).trim());

		check(gnsdk_link_query_content_free(q));
		check(gnsdk_link_query_release(q));
		check(gnsdk_link_shutdown());
	}

	/* Prints the count of one content type and each item's ordinal and length; returns the first item. */
	static byte[] print(byte[] q, String name, int content_type) {
		GnsdkInt count = new GnsdkInt(), length = new GnsdkInt();
		GnsdkHandle content = new GnsdkHandle();
		byte[] first = null;
		check(gnsdk_link_query_content_count(q, content_type, count));
		System.out.println(name + ": " + count.value);
		// Ordinals are 1-based and run from 1 to count; with a count of 2 this retrieves ordinals
		// 1 and 2.
		for (int ordinal = 1; ordinal <= count.value; ordinal++) {
			check(gnsdk_link_query_content_retrieve(q, content_type, ordinal, length, content));
			System.out.println("  " + ordinal + ": " + length.value + " bytes");
			// Only ordinal 1 sets first, because later rounds reuse the same holders just for
			// printing.
			if (first == null) first = content.handle;
		}
		return first;
	}

	/**
	 * 0 is success; any other code becomes an IllegalStateException that names it.
	 */
	static void check(int error) {
		if (error != 0) throw new IllegalStateException("GnsdkLink call failed with code " + error);
	}
}
