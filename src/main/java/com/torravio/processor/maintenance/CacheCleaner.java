package com.torravio.processor.maintenance;

import com.torravio.common.cache.HelperCleaner;
import com.torravio.common.exception.TorravioCommitableException;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Table;
import com.torravio.maintenance.CacheParameters;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Commando para limpiar el cache de las Tablas
 * Usa la parametrizacion de CacheParameters
 * 
 */
public class CacheCleaner extends MaintenanceCommand {

	/**
	 * Loaded once for the class; executeNormal reloads it if it is still null.
	 */
	private static Configuration param = CacheParameters.getConfig();
	
	/**
	 * Metodo Main que limpia el cache de todas las Tablas parametrizadas
	 * @param args Argumentos de Entrada
	 */
	public static void main(String[] args) {
		// The CACHE_CLEAN field works as a marker: its presence alone makes every configured table
		// be cleaned.
		try {
			Detail det = new Detail();
			Field f = new Field("CACHE_CLEAN", "");
			det.addField(f);
			CacheCleaner cc = new CacheCleaner();
			cc.executeNormal(det);
		} catch (Exception e) {
			TorravioLogger.getLogger().error(e);
		}
	}

	
	/**
	 * Efectua la llamada de Limpieza de Cache de cada Tabla
	 * @param pTables Lista de Tablas a Limpiar, null para todas las parametrizadas
	 * @throws Exception
	 */
	private void cleanCache(List<String> pTables) throws Exception {
		// A null list means every configured key. Names in a given list that have no configuration
		// entry are skipped without error.
		if (pTables == null) {
			for (Iterator keysIterator = param.getKeys(); keysIterator.hasNext();) {
				Object table = keysIterator.next();
				cleanSingleCache((String) table, param.getString(String.valueOf(table)));
			}
		} else {			
			for (String table : pTables) {
				if (param.containsKey(table)) {
					cleanSingleCache(table, param.getString(table));		
				}
			}
		}
	}

	/**
	 * Efectua la llamada para la Limpieza de la Tabla Indicada
	 * @param pTable Tabla
	 * @param pReff String con la parametrizacion de la Tabla
	 * @throws Exception
	 */
	private void cleanSingleCache(String pTable, String pReff) throws Exception {
		// The entry must be "class:argument" with exactly one colon; anything else raises
		// MAN-0100.
		String[] val = pReff.split(":");
		if (val.length != 2) {
			throw new TorravioCommitableException(
					"MAN-0100",
					"Error al leer la parametrizaci\u00ef\u00bf\u00bdn de limpieza del cache de  la Tabla {0}",
					new Object[] { pTable });
		}
		try {
			TorravioLogger.getLogger().debug("Borrando cache de " + pTable + "...");
			@SuppressWarnings("unchecked")
			Class c = Class.forName(val[0]);
			// The class must offer a public static no-argument getInstance returning a
			// HelperCleaner, and the text after the colon is passed to clean. A missing method or
			// an exception thrown inside it propagates unwrapped.
			Method m = c.getMethod("getInstance");
			HelperCleaner hc = (HelperCleaner) m.invoke(null, (Object[]) null);
			hc.clean(val[1]);
			TorravioLogger.getLogger().debug("Cache borrada exitosamente");
		} catch (ClassCastException e) {
			throw new TorravioCommitableException(
					"MAN-0101",
					"Error al Limpiar el Cache de la Tabla {0} la clase {1} no es de Tipo HelperCleaner",
					new Object[] { pTable, val[0], e });
		} catch (ClassNotFoundException e) {
			throw new TorravioCommitableException(
					"MAN-0102",
					"Error al Limpiar el Cache de la Tabla {0} la clase {1} no existe ",
					new Object[] { pTable, val[0], e });
		}
	}

	/**
	 * Inicia el Proceso de Limpieza de Cache
	 */
	public Detail executeNormal(Detail pDetail) throws Exception {

		TorravioLogger.getLogger().debug("Se inicia el proceso de Borrado de Cache...");
		if (param == null) {
			param = CacheParameters.getConfig();
		}
		if (pDetail.findFieldByName("CACHE_CLEAN") != null) {
			cleanCache(null);
		} else {
			List<String> tables = new ArrayList<String>();
			for (Table table : pDetail.getTables()) {
				// Financial and read-only tables are never cleaned through this path.
				if (!table.isFinancial() && !table.isReadonly()) {
					tables.add(table.getName());
				}
			}
			cleanCache(tables);
		}
		TorravioLogger.getLogger().debug("Proceso de Borrado de Cache terminado");
		return pDetail;
	}

	/**
	 * Reversal has nothing to undo and returns the detail as it is.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
