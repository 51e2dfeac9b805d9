/*
 * Serves the app's packaged scripts to the Titanium runtime by path. A fixed table maps each path
 * to an offset and length within one shared static byte array, and readAsset passes that slice to
 * a decoder loaded by reflection. Both static fields are built when the class loads. Unknown paths
 * give null, and any decoding failure is logged and gives an empty string.
 */
package com.minono.scala;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/**
	 * ISO-8859-1 turns each char into exactly one byte, so char positions in the source string
	 * match the byte offsets used by the range table.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(AssetCryptImpl.initAssetsBytes()).array();
	/**
	 * The ranges sit end to end: each offset is the previous offset plus its length, e.g. 0 + 2384
	 * = 2384 for MapasPlanos.js. Every length is a multiple of 16.
	 */
	private static final Map<String, Range> assets = initAssets();
	/**
	 * Marks the slice of assetsBytes that holds one script; nothing here checks it against the
	 * array's bounds.
	 */
	private static class Range {
		int offset;
		int length;
		public Range(int offset, int length) {
			this.offset = offset;
			this.length = length;
		}
	}

	/**
	 * Lookup is by exact string, so "Descarga.js" and "ui/common/Descarga.js" are separate entries
	 * with separate ranges.
	 */
	private static Map<String, Range> initAssets() {
		Map<String, Range> map = new HashMap<String, Range>();
		map.put("ui/common/GaleriaPromociones.js", new Range(0, 2384));
		map.put("ui/common/MapasPlanos.js", new Range(2384, 2240));
		map.put("ui/common/Promos.js", new Range(4624, 1072));
		map.put("ui/common/RutaLocal.js", new Range(5696, 10880));
		map.put("ui/common/MasterView.js", new Range(16576, 4320));
		map.put("ui/common/MapaLocal.js", new Range(20896, 3072));
		map.put("ui/handheld/ios/ApplicationWindow.js", new Range(23968, 10752));
		map.put("ui/common/PromosLocal.js", new Range(34720, 2736));
		map.put("ui/common/Mapas.js", new Range(37456, 2672));
		map.put("ui/handheld/ios/Parking.js", new Range(40128, 4400));
		map.put("ui/common/Virtual.js", new Range(44528, 5568));
		map.put("ui/common/Ti.Google.Analytics.js", new Range(50096, 5584));
		map.put("ui/common/ListaMapas.js", new Range(55680, 1312));
		map.put("ui/common/Descarga.js", new Range(56992, 3296));
		map.put("ui/handheld/ios/homebar.js", new Range(60288, 928));
		map.put("ui/common/navbar.js", new Range(61216, 1344));
		map.put("ui/common/ComoLlegar.js", new Range(62560, 1872));
		map.put("app.js", new Range(64432, 272));
		map.put("ui/handheld/ios/Buscar.js", new Range(64704, 3056));
		map.put("ui/common/DetailView.js", new Range(67760, 3536));
		map.put("ui/handheld/ios/picker.js", new Range(71296, 1024));
		map.put("ui/common/DetalleEvento.js", new Range(72320, 2112));
		map.put("ui/handheld/android/SeleccionarParqueo.js", new Range(74432, 2240));
		map.put("ui/handheld/ios/SeleccionarParqueo.js", new Range(76672, 3376));
		map.put("ui/handheld/android/ApplicationWindow.js", new Range(80048, 13168));
		map.put("ui/common/VirtualiOS.js", new Range(93216, 5952));
		map.put("Descarga.js", new Range(99168, 3296));
		map.put("ui/handheld/android/Buscar.js", new Range(102464, 1696));
		map.put("ui/handheld/android/Parking.js", new Range(104160, 5536));
		map.put("ui/handheld/android/homebar.js", new Range(109696, 608));
		map.put("ui/common/Locales.js", new Range(110304, 3168));
		map.put("ui/common/Info.js", new Range(113472, 4896));
		map.put("ui/common/Eventos.js", new Range(118368, 3408));
		map.put("ui/common/RutaParqueadero.js", new Range(121776, 12160));
		map.put("ui/common/Categorias.js", new Range(133936, 2304));
		return Collections.unmodifiableMap(map);
	}

	/**
	 * The app's packaged scripts are not part of this source and stay hidden: this placeholder
	 * holds none, so a known asset ends in the failure path of filterDataInRange.
	 */
	private static String initAssetsBytes() {
		return "";
	}

	@Override
	public String readAsset(String path) {
		Range range = assets.get(path);
		// new String(byte[]) decodes the result with the platform default charset.
		return range == null ? null : new String(filterDataInRange(assetsBytes, range.offset, range.length));
	}

	// Decodes the given range through Titanium's TiVerify, looked up reflectively.
	private static byte[] filterDataInRange(byte[] data, int offset, int len) {
		byte[] dataOut;
		try {
			Class<?> delegate = Class.forName("org.appcelerator.titanium.TiVerify");
			// data.getClass() is byte[].class, so the method is looked up by the signature
			// (byte[], int, int).
			dataOut = (byte[]) delegate.getMethod("filterDataInRange", data.getClass(), Integer.TYPE, Integer.TYPE).invoke(delegate, data, offset, len);
		} catch (Exception e) {
			// Any exception is caught here, including a missing class, a missing method or an
			// error thrown inside the decoder, so readAsset returns an empty string instead of
			// throwing.
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
			dataOut = new byte[0];
		}
		return dataOut;
	}

}
