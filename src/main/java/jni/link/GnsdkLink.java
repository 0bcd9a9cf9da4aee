package jni.link;

import jni.manager.GnsdkHandle;
import jni.manager.GnsdkInt;

/* 
 * GNSDK GnsdkLink Java Class
 *
 */
public class GnsdkLink {

	static { System.loadLibrary("gnsdk_link"); }
	
	/**
	 * Fields declared in an interface are implicitly public static final, so these ints are
	 * compile-time constants and are copied into every class that reads them. After changing a
	 * value, recompile every user, or old classes keep the old number.
	 */
	public interface gnsdk_link_data_type_t 
	{
	    /**
	     * Zero is also the default of an unassigned Java int, so a field that was never set reads
	     * as unknown rather than as a real data type.
	     */
	    int gnsdk_link_data_unknown               = 0;    /** Unknown data type */
	    int gnsdk_link_data_text_plain            = 1;    /** Text - Plain text without markup */
	    int gnsdk_link_data_text_xml          		= 2;    /** Text - Extensible markup language text */
	    /**
	     * The numbers jump from 2 to 10, then to 20, 30 and 100. Keep each value exactly as it
	     * stands and do not close the gaps, because every constant has to keep matching its
	     * counterpart in the native library.
	     */
	    int gnsdk_link_data_number        				= 10;   /** Number - Some numerical value */
	    int gnsdk_link_data_image_jpeg            = 20;   /** Image - 'jpeg' format */
	    int gnsdk_link_data_image_png 				   	= 30;   /** Image - 'png' format */
	    int gnsdk_link_data_binary   							= 100;  /** Binary data - Raw extraction */
	}
	
	/**
	 * These values arrive as update_status in gnsdk_link_callback_fn. A callback can only
	 * recognise a stage by comparing against these exact numbers, so the values must not be
	 * renumbered.
	 */
	public interface gnsdk_link_query_status_t
	{	
    /**
     * Zero is not a progress step. A callback should not read it as begin, and an unset int status
     * variable will equal this value.
     */
    int gnsdk_link_query_status_unknown        		= 0;
    /**
     * Steps 1 through 5 follow the course of one query, from begin to query_complete. A callback
     * can test for the last step with query_complete alone, without tracking the earlier ones.
     */
    int gnsdk_link_query_status_begin        			= 1;    	/** Marks start of query */
    int gnsdk_link_query_status_connecting  			= 2;   		/** Connection established */
    int gnsdk_link_query_status_sending        		= 3;    	/** Request data */
    int gnsdk_link_query_status_receiving     		= 4;     	/** Receive data */
    /**
     * Completion is the highest value in the set. Code that treats a status at or above this
     * number as finished depends on no larger status being added.
     */
    int gnsdk_link_query_status_query_complete		= 5;     	/** Marks completion of web query */
	}
	
	/**
	* Content type
	*/
	public interface gnsdk_link_content_type_t
	{
	    /**
	     * These ints are passed unchanged as content_type to gnsdk_link_query_content_count and
	     * gnsdk_link_query_content_retrieve, so each one must equal the number the native side
	     * expects. Zero doubles as the Java int default.
	     */
	    int gnsdk_link_content_unknown            		= 0;   /** Unknown content type */
	    int gnsdk_link_content_cover_art          		= 1;   /** Cover art */
	    int gnsdk_link_content_genre_art          		= 2;   /** Genre artwork */
	    int gnsdk_link_content_review             		= 3;   /** Text for review */
	    int gnsdk_link_content_biography          		= 4;   /** Artist / Composer biography */
	    int gnsdk_link_content_artist_news        		= 5;   /** News relevant to an artist or composer or conductor */
	    /**
	     * The sequence skips 6 and 7 between artist_news and dsp_data. Do not give those numbers
	     * to new entries here unless the native side defines them.
	     */
	    int gnsdk_link_content_dsp_data        	 		= 8;   /** Content designated for metadata processing */
	    /**
	     * Values 9 through 13 form the group that, per their own comments, is located via CDDB
	     * lookup. Value 8 sits just below that group and is not part of it.
	     */
	    int gnsdk_link_content_comments_listener  		= 9;   /** Listener comments located via CDDB lookup */
	    int gnsdk_link_content_comments_release   		= 10;  /** Underlying 'Release' comments located via CDDB lookup */
	    int gnsdk_link_content_news  									= 11;  /** News topics located via CDDB lookup */
	    int gnsdk_link_content_image  								= 12;  /** Various images, such as cover art, located via CDDB lookup */
	    int gnsdk_link_content_image_artist  					= 13;  /** Artist related images located via CDDB lookup */
	}

	/**** Option key names ****/
	
	
	/** GNSDK Link option key names
	  @defgroup OptionKeys Option key names
	  @details Specifies the set of option key names available when performing content lookup
	 */

	/**  1) Query option key 
	  @ingroup OptionKeys
	  @details Option key used to set query image size option: @ref ImageSizeValues

		<b>Example:</b><br>
		<pre style='background-color: #F2F2F2;border:1px solid black'>

		// set fetching image size to 110 pixels 
		gnsdk_link_query_option_set( cddbQueryHandle, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_110 );

		</pre>

		@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_KEY_IMAGE_SIZE 				= "gnsdk_link_imagesize";

	/**  2) Query option key 
	  @ingroup OptionKeys
	  @details Option key used to set the ordinal of a media track (or disc) for which content should be fetched.

		@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_KEY_TRACK_ORD 					= "gnsdk_link_trackord";

  /**  3) Query option key 
	  @ingroup OptionKeys
	  @details Option key used to set desired data source for lookup of contents: @ref DataSourceValues

	@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_KEY_DATASOURCE 					= "gnsdk_link_datasource";

  /**  4) Query option key 
	  @ingroup OptionKeys
	  @details Option key used to set desired data type: @ref DataTypeValues
	@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_KEY_DATATYPE 						= "gnsdk_link_datatype";

  /** Optional option key 
	  @ingroup OptionKeys
	  @details Option key used to set the lookup mode for the query: @ref LookupModeValues

	 @see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_KEY_LOOKUP_MODE					= "gnsdk_link_lookup_mode";

	/** GNSDK Link option value names
		@defgroup OptionValues Option value names
		@details Specifies the set of option value names to be used with different querying options
	*/
	 
	/**  1) Query option value: Sets image size to 75 
	 @ingroup OptionValues
	 @details Setting option_value to "gnsdk_link_sz_75" with GNSDK_LINK_OPTION_KEY_IMAGE_SIZE will set image size to 75.
	     <br><b>Usage:</b>
		<pre>
		gnsdk_link_query_option_set( query_handle, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_75 );
		</pre>
 	 @see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_75 		= "gnsdk_link_sz_75";

	/**  2) Query option value: Sets image size to 170
	 @ingroup OptionValues
	 @details Setting option_value to "gnsdk_link_sz_170" with GNSDK_LINK_OPTION_KEY_IMAGE_SIZE will set image size to 170.
		<br><b>Usage:</b>
		<pre>
		gnsdk_link_query_option_set( query_handle, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_170 );
		</pre>
 	@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_170 		= "gnsdk_link_sz_170";

  /**  3) Query option value: Sets image size to 300
	 @ingroup OptionValues
	 @details Setting option_value to "gnsdk_link_sz_300" with GNSDK_LINK_OPTION_KEY_IMAGE_SIZE will set image size to 300.
		<br><b>Usage:</b>
		<pre>
		gnsdk_link_query_option_set( query_handle, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_300 );
		</pre>
 	@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_300 		= "gnsdk_link_sz_300";

  /**  4) Query option value: Sets Image size to 450
	 @ingroup OptionValues
	 @details Setting option_value to "gnsdk_link_sz_450" with GNSDK_LINK_OPTION_KEY_IMAGE_SIZE will set image size to 450.
		<br><b>Usage:</b>
		<pre>
		gnsdk_link_query_option_set( query_handle, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_450 );
		</pre>
 	@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_450 		= "gnsdk_link_sz_450";

  /**  5) Query option value: Sets image size to 720
	 @ingroup OptionValues
	 @details Setting option_value to "gnsdk_link_sz_720" with GNSDK_LINK_OPTION_KEY_IMAGE_SIZE will set image size to 720.
		<br><b>Usage:</b>
		<pre>
		gnsdk_link_query_option_set( query_handle, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_720 );
		</pre>
 	@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_720		= "gnsdk_link_sz_720";

  /**  6) Query option value: Sets image size to 1080
	 @ingroup OptionValues
	 @details Setting option_value to "gnsdk_link_sz_1080" with GNSDK_LINK_OPTION_KEY_IMAGE_SIZE will set image size to 1080.
		<br><b>Usage:</b>
		<pre>
		gnsdk_link_query_option_set( query_handle, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_1080 );
		</pre>
 	@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_1080 	= "gnsdk_link_sz_1080";

  /**  7) Query option value: Sets image size to 110
	 @ingroup OptionValues
	 @details Setting option_value to "gnsdk_link_sz_110" with GNSDK_LINK_OPTION_KEY_IMAGE_SIZE will set image size to 110.
		<br><b>Usage:</b>
		<pre>
		gnsdk_link_query_option_set( query_handle, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_110 );
		</pre>
 	@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_110 		= "gnsdk_link_sz_110";

  /**  8) Query option value: Sets image size to 220
	 @ingroup OptionValues
	 @details Setting option_value to "gnsdk_link_sz_220" with GNSDK_LINK_OPTION_KEY_IMAGE_SIZE will set image size to 220.
		<br><b>Usage:</b>
		<pre>
		gnsdk_link_query_option_set( query_handle, GNSDK_LINK_OPTION_KEY_IMAGE_SIZE, GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_220 );
		</pre>
 	@see gnsdk_link_query_option_set
	 */
	public static final String GNSDK_LINK_OPTION_VALUE_IMAGE_SIZE_220 		= "gnsdk_link_sz_220";

	
	/**
	 * An application implements this interface and hands the instance to gnsdk_link_query_create
	 * as status_callback. The client_data given there is described as the user data supplied to
	 * the callback, which matches the user_data parameter here. The query handle comes as byte[],
	 * the same form the other query calls take, so it can be compared with the handle the
	 * application holds. update_status takes values from gnsdk_link_query_status_t.
	 * bytes_completed and bytes_total are Java ints, so a progress ratio should be computed in
	 * long or double, and a division should check bytes_total for zero first. A size above
	 * Integer.MAX_VALUE cannot be represented by these parameters.
	 * gnsdk_link_status_release_callback is declared alongside query create and release for
	 * letting go of the status callback.
	 */
	public interface gnsdk_link_callback_fn
  {
    /** Callback signature
    \param callback_context
    Callback context handle
    \param query_handle
    GNSDK Link query handle
    \param update_status
    Status of the gnsdk_link update == See @ref gnsdk_link_query_status_t
		\param bytes_completed
		Bytes completed
		\param bytes_total
		Bytes Total
		\param user_data
		User-defined data
    @ingroup GnsdkLinkQuery
	*/
  	public  void   callback_fn     (
	  GnsdkHandle			callback_context,
	  byte[]           	query_handle,
	  int            						update_status,
	  int	                				bytes_completed,
	  int        				            bytes_total,
	  byte[]               	user_data
	    ) ;
	}
	
    /* GNSDK Link Initialization API's */
    public static native int gnsdk_link_initialize            (byte[] gnsdk_lic);    
  
    /*
    Optional call for GNSDK Link shutdown
	   @ingroup GnsdkLinkInitialization
	   Returns
	   #SUCCESS - On Success<br>
	   #error code - On failure <br>
	*/
    public static native int gnsdk_link_shutdown                                 ();    
                        
  	/*
    Returns the GNSDK Link version string
	   
	   @ingroup GnsdkLinkInitialization 
	*/
  public static native String     gnsdk_link_get_version                           ();

  /*
    Returns the build date of GNSDK Link 
	   @ingroup GnsdkLinkInitialization 
	*/
  public static native String     gnsdk_link_get_build_date                    ( );    

  /*
    Creates a GNSDK Link query
     \param   user_handle
     An authorized GNSDK users handle allocated via ::gnsdk_manager_user_register
     \param   status_callback
     call back to application indicating progress and completion of connection
	   \param   client_data
	   User data supplied to callback
	   \param   out_query_handle
	   GNSDK Link query handle       
	   Returns
	   SUCCESS - On Success<br>
	   #error code - On failure <br>
	   
	   @ingroup GnsdkLinkQuery
	*/
  public static native int gnsdk_link_query_create                  				(byte[]   user_handle,										
   							   						 														gnsdk_link_callback_fn           status_callback,
    							   						 													byte[] client_data,
			    							   						 											GnsdkHandle             out_query_handle );   
 
  /*
    Releases the resources allocated for a query
	   \param   link_query_handle
	   GNSDK Link query handle
	   Returns
	   #SUCCESS - On Success<br>
	   #error code - On failure <br>
			
     @ingroup GnsdkLinkQuery
	*/
  public static native int gnsdk_link_query_release                           (byte[] link_query_handle);
  
	/**
	 * Releases the GNSDK Link status callback
	 * 
	 * @ingroup GnsdkLinkQuery
	 */
  public static native int gnsdk_link_status_release_callback               ( );
  
  /*
    Sets the GDO which Link will use as a key to find related content to that data.
	   \param   link_query_handle
	   GNSDK Link query handle
	   \param   gn_data_object_handle
	   Object containing data to be used as keys for content retrieval
	   Return:
	   #SUCCESS - On Success<br>
	   #error code - On failure <br>

   @ingroup GnsdkLinkQuery
  	*/
  public static native int gnsdk_link_query_set_gdo                         ( 	byte[]    link_query_handle, 
                                                                                                                        byte[]  gn_data_object_handle );
  
  /*
    Perform lookup based upon input list element
	   \param   link_query_handle
	   GNSDK Link query handle
	 * @param gn_list_element_handle
	   List element to be used as key for content retrieval
	   @return #SUCCESS - On Success<br>
	   #error code - On failure <br>

   @ingroup GnsdkLinkQuery
  	*/
  public static native int gnsdk_link_query_set_list_element                         ( 	byte[]    link_query_handle, 
                                                                                                                        byte[]  gn_list_element_handle );


  /*
    Sets query option as key => value pairs.
		\param   link_query_handle
		Belonging link query handle
		\param   key_name[in]
		Name of the option to be set, see @ref OptionKeys.
		\param   value
    String value to be associated with the specified key.
    Returns
    @ref #SUCCESS Upon success,
    or @ref #error code
    \ingroup GnsdkLinkQuery
  
  */  
  public static native int gnsdk_link_query_option_set                         	(byte[]   link_query_handle,
																																									String     	       key_name,
																																									String 			         value );
  /*
    Retrieves the value of a query option.
	\param   query_handle
             Belonging query
	\param   optionkey
             Name of the option, see @ref OptionKeys.
	\param   optionvalue
             Receives the option value

  */
  public static native int gnsdk_link_query_option_get                          (byte[]   query_handle,
                                                                                                                        String 	                 optionkey,
                                                                                                                        String[]               optionvalue);
  
  /*
    Clears the options set on the query.
    \param   link_query_handle
    GNSDK Link query handle
    Return:
    @ref #SUCCESS Upon success,
    or @ref #error code
		\ingroup GnsdkLinkQuery
  */
  public static native int gnsdk_link_query_options_clear                   	(byte[]   link_query_handle);
  
   /*
    Returns count of data of the type specified.
    \param   link_query_handle
	\param   content_type
	         requested content type to be retrieved, see gnsdk_link_content_type_t       
	\param   count
	         Receives the count
     Return:
     @ref  #SUCCESS   Upon success,
     or @ref  #error code

		\ingroup GnsdkLinkQuery
*/
  
  public static native int gnsdk_link_query_content_count                  (byte[]     link_query_handle,
                                                                                                                        int                   		  content_type,
                                                                                                                        GnsdkInt                      count);
  /*
    Retrieve the content of the specified type from the lookup response.
	\param   query_handle
	\param   content_type
			 requested content type, see gnsdk_link_content_type_t
		\param   ordinal
			ordinal
		\param   length
			Receives the content length
		\param   link_element_list_handle
		     Receives the handle to the retrieved content
	Return:\n
		@ref  #SUCCESS    Upon success
		or @ref  #error code

		\ingroup GnsdkLinkQuery
	*/
   public static native int gnsdk_link_query_content_retrieve      (byte[]     query_handle,
                                                                    				  int                   		  content_type,
                                                                    				  int                   		ordinal,
                                                                    				  GnsdkInt                      length,
                                                                    				  GnsdkHandle                   link_element_list_handle);
  
  /*
    Frees the response data of associated with query.
	 \param   gnsdk_link_query_handle
	 GNSDK link query information
     Return:
     #SUCCESS   Upon success,
     or @ref  #error code

		\ingroup GnsdkLinkQuery
	*/
  
  public static native int gnsdk_link_query_content_free         (byte[]     gnsdk_link_query_handle);

}
