/*
 * Checks that GenerateReportOutput writes a query's records as a tab-separated text file named
 * table_user.txt under a batch folder. Checks also that ConsultarReportes lists a user's report
 * files with size, status and folder. Each test gets a fresh temporary folder that the reports
 * config points at, so files from one test never reach the other.
 */
package com.torravio;

import static com.torravio.TestSupport.run;
import static com.torravio.TestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.gene.front.Tforms;
import com.torravio.hb.persistence.gene.front.TformsKey;
import com.torravio.processor.report.ConsultarReportes;
import com.torravio.reports.maintenance.GenerateReportOutput;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;

import javax.sql.rowset.serial.SerialClob;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportsTest {

	/**
	 * Removed after each test, together with the batch folder inside it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File batch;

	@Before
	public void reportsFolder() {
		// Set before each test because the config object outlives the test while the temporary
		// folder does not; reports are expected in its batch subfolder.
		PropertiesHandler.getConfig("reports").setProperty("rutaReportes", folder.getRoot().getPath() + "/");
		batch = new File(folder.getRoot(), "batch");
	}

	/**
	 * Lists user REP's reports: PARAMETRO1 filters by name pattern and PARAMETRO3 by status.
	 */
	private static Table list(String nameFilter, String statusFilter) throws Exception {
		return run(new ConsultarReportes(), "<detail user='REP'><table name='TCONSULTAREPORTEPARAMETROS'><criterion name='PARAMETRO1' value='"
				+ nameFilter + "'/><criterion name='PARAMETRO3' value='" + statusFilter + "'/></table></detail>")
				.findTableByName("TCONSULTAREPORTEPARAMETROS");
	}

	@Test
	public void generatedReportIsListedForItsUser() throws Exception {
		// R% keeps S1 out, so the file has two lines, each joining the template fields with a tab.
		save(new Tbalancegroupid("R1", "R2"), new Tbalancegroupid("R2", "R1"), new Tbalancegroupid("S1", "S2"));
		run(new GenerateReportOutput(), "<detail user='REP'><table name='TGRUPOSBALANCE'><criterion name='CGRUPOBALANCE' value='R%'/>"
				+ "<record><field name='CGRUPOBALANCE'/><field name='CGRUPOBALANCE_CONTRARIO'/></record></table></detail>");
		File report = new File(batch, "TGRUPOSBALANCE_REP.txt");
		assertEquals(Arrays.asList("R1\tR2", "R2\tR1"), Files.readAllLines(report.toPath()));

		Record listed = list("%", "").findRecordByNumber(0);
		assertEquals("TGRUPOSBALANCE_REP.txt", listed.findFieldByName("PARAMETRO1").getValue());
		// Size in KB with two decimals: two lines of about 6 bytes give 12 / 1024 ≈ 0.0117, shown
		// as 0.01.
		assertEquals("0.01", listed.findFieldByName("PARAMETRO2").getValue().toString());
		assertEquals("GENERADO", listed.findFieldByName("PARAMETRO3").getValue());
		assertEquals(batch.getPath(), listed.findFieldByName("PARAMETRO4").getValue());
		// A bad table name gives QRY001 and an unknown template field gives GEN-999; neither run
		// changes the file written before.
		assertEquals("QRY001", run(new GenerateReportOutput(), "<detail user='REP'><table name='TGRUPOSBALANCE G'/></detail>")
				.getResponse().getCode());
		assertEquals("GEN-999", run(new GenerateReportOutput(), "<detail user='REP'><table name='TGRUPOSBALANCE'><record><field name='CGRUPOBALANCEX'/>"
				+ "</record></table></detail>").getResponse().getCode());
		assertEquals(Arrays.asList("R1\tR2", "R2\tR1"), Files.readAllLines(report.toPath()));
		// A CLOB column is written out as its text.
		save(new Tforms(new TformsKey("REP", "0001", Timestamp.valueOf("2000-01-01 00:00:00")), new SerialClob("<webPage/>".toCharArray())));
		run(new GenerateReportOutput(), "<detail user='REP'><table name='TFORMATOXML'><criterion name='CSUBSISTEMA' value='REP'/>"
				+ "<record><field name='CTRANSACCION'/><field name='FORMATOXML'/></record></table></detail>");
		assertEquals(Arrays.asList("0001\t<webPage/>"), Files.readAllLines(new File(batch, "TFORMATOXML_REP.txt").toPath()));
	}

	@Test
	public void listFiltersByNameStatusUserAndExtension() throws Exception {
		// No report is generated in this test, so the folder is created by hand.
		batch.mkdirs();
		// Only SALDOS_REP.pdf has content, 2048 bytes, which is 2.00 KB; the other files are
		// empty.
		Files.write(new File(batch, "SALDOS_REP.pdf").toPath(), new byte[2048]);
		for (String name : new String[] { "CLIENTES_REP.xls", "SALDOS_OTRO.pdf", "SALDOS_REP.csv" })
			new File(batch, name).createNewFile();
		// Two of the four files: SALDOS_OTRO.pdf belongs to another user and the .csv file is not
		// listed.
		assertEquals(2, list("%", "").getRecordCount());
		// An empty name pattern with status EN PROCESO is expected to keep only CLIENTES_REP.xls.
		Table inProcess = list("", "EN PROCESO");
		assertEquals(1, inProcess.getRecordCount());
		assertEquals("CLIENTES_REP.xls", inProcess.findRecordByNumber(0).findFieldByName("PARAMETRO1").getValue());
		Table byName = list("%SALDOS%", "");
		assertEquals(1, byName.getRecordCount());
		assertEquals("2.00", byName.findRecordByNumber(0).findFieldByName("PARAMETRO2").getValue().toString());

		// Without the parameters table the command adds none.
		Detail withoutTable = run(new ConsultarReportes(), "<detail user='REP'/>");
		assertNull(withoutTable.findTableByName("TCONSULTAREPORTEPARAMETROS"));
	}
}
