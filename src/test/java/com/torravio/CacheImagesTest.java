/*
 * Tests the cache cleaner and the image maintenance commands end to end. Each case builds a Detail
 * from XML, runs the command through TestSupport.run, then checks the returned Detail and reads
 * stored rows back in a fresh session. Configuration objects are compared by identity to tell
 * whether a cache was rebuilt. Bad cache settings are added to the shared configuration and
 * removed again after the assertions.
 */
package com.torravio;

import static com.torravio.TestSupport.inSession;
import static com.torravio.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torravio.common.Helper;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.images.Timages;
import com.torravio.maintenance.CacheParameters;
import com.torravio.maintenance.MaintenanceImages;
import com.torravio.maintenance.MaintenanceImagesAccount;
import com.torravio.processor.maintenance.CacheCleaner;

import org.apache.commons.configuration.Configuration;
import org.junit.Test;

public class CacheImagesTest {

	@Test
	public void cacheCleanerCleansAllCachesOrThoseOfTheWritableTables() throws Exception {
		Configuration reports = PropertiesHandler.getConfig("reports");
		// A table marked readonly is left alone, so getConfig still returns the very same reports
		// instance.
		run(new CacheCleaner(), "<detail><table name='TPARAMETROSREPORTES' readonly='true'/></detail>");
		assertSame(reports, PropertiesHandler.getConfig("reports"));
		// Without readonly, that table's cache is cleared, and the next getConfig builds a new
		// instance.
		run(new CacheCleaner(), "<detail><table name='TPARAMETROSREPORTES'/></detail>");
		assertNotSame(reports, PropertiesHandler.getConfig("reports"));

		Configuration financial = PropertiesHandler.getConfig("financial");
		// A CACHE_CLEAN field clears every cache even when its value is empty and no table is
		// named; the financial configuration serves as the check.
		run(new CacheCleaner(), "<detail><field name='CACHE_CLEAN' value=''/></detail>");
		assertNotSame(financial, PropertiesHandler.getConfig("financial"));
	}

	@Test
	public void cacheCleanerRejectsBadSettings() throws Exception {
		Configuration cache = CacheParameters.getConfig();
		// Three bad table-to-setting mappings: a value with no colon suffix, a class name that
		// does not exist, and an existing class that the cleaner cannot use.
		cache.setProperty("TSINCLASE", "com.torravio.maintenance.CacheParameters");
		cache.setProperty("TNOEXISTE", "com.torravio.NoExiste:x");
		cache.setProperty("TNOLIMPIA", "com.torravio.common.helper.FormatDates:x");
		try {
			// Each bad setting comes back as its own response code in the Detail rather than as a
			// thrown exception.
			assertEquals("MAN-0100", clean("TSINCLASE"));
			assertEquals("MAN-0102", clean("TNOEXISTE"));
			assertEquals("MAN-0101", clean("TNOLIMPIA"));
		} finally {
			// Removes the settings even when an assertion fails, so later tests see the shared
			// configuration as before.
			for (String table : new String[] { "TSINCLASE", "TNOEXISTE", "TNOLIMPIA" })
				cache.clearProperty(table);
		}
	}

	private static String clean(String table) throws Exception {
		return run(new CacheCleaner(), "<detail><table name='" + table + "'/></detail>").getResponse().getCode();
	}

	/**
	 * Loads an image by number in its own session; the result is null when no row exists.
	 */
	private static Timages image(int number) throws Exception {
		return inSession(() -> (Timages) Helper.getBean(Timages.class, number));
	}

	@Test
	public void maintenanceImagesStoresTheImagesAndDropsTheEmptyOnes() throws Exception {
		// Two tables share the name TIMAGENES. Records 702 and 704 carry no IMAGEN value, and 704
		// sits alone in the second table.
		Detail detail = run(new MaintenanceImages(), "<detail type='MAN'><table name='TIMAGENES' alias='a'>"
				+ "<record><field name='CIMAGEN' value='701'/><field name='IMAGEN' value='aW1n'/></record>"
				+ "<record><field name='CIMAGEN' value='702'/><field name='IMAGEN'/></record>"
				+ "<record><field name='CIMAGEN' value='703'/><field name='IMAGEN' value='aW1nMw=='/></record></table>"
				+ "<table name='TIMAGENES' alias='b'><record><field name='CIMAGEN' value='704'/></record></table></detail>");
		assertEquals("MAN", detail.getType());
		// The result keeps one TIMAGENES table holding only the two records that had an image, 701
		// and 703.
		assertEquals(1, detail.getTables().size());
		assertEquals(2, detail.findTableByName("TIMAGENES").getRecordCount());
		assertEquals("aW1n", image(701).getImagen());
		assertEquals("aW1nMw==", image(703).getImagen());
		// Records without an image are dropped, not stored with an empty value.
		assertNull(image(702));
		assertNull(image(704));
	}

	@Test
	public void maintenanceImagesAccountStoresTheImagesWithTheirAccount() throws Exception {
		Detail detail = run(new MaintenanceImagesAccount(), "<detail type='MAN'><table name='TIMAGENES'><record>"
				+ "<field name='CIMAGEN' value='801'/><field name='IMAGEN' value='Y3Vlbn'/><field name='CCUENTA' value='0010001'/>"
				+ "</record></table></detail>");
		// The account variant marks the Detail with IS_ACCOUNT_IMAGE set to 1 and stores CCUENTA
		// with the image.
		assertEquals("1", detail.findFieldByName("IS_ACCOUNT_IMAGE").getValue());
		assertEquals("MAN", detail.getType());
		assertEquals("0010001", image(801).getCcuenta());

		// The second record's CIMAGEN, X, is not a number, which fails the whole run.
		Detail failed = run(new MaintenanceImagesAccount(), "<detail><table name='TIMAGENES'><record><field name='CIMAGEN' value='802'/>"
				+ "<field name='IMAGEN' value='aW1n'/></record><record><field name='CIMAGEN' value='X'/></record></table></detail>");
		// The failure is reported as GEN-999, and the transaction is rolled back, so image 802,
		// handled before the bad record, is not stored.
		assertEquals("GEN-999", failed.getResponse().getCode());
		assertNull(image(802));
	}
}
