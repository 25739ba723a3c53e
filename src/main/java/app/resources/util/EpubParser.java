/*
 * Reads an EPUB zip into a ComponentFactory. readEpub lists the file entries, then parseContainer
 * parses container.xml and goes straight on to parseOpf, which finds and parses the package file.
 * parseNcx parses the .ncx table of contents, and all of these walk the XML through visitNodes.
 * When the table of contents is wanted, each spine item is then matched by file name against the
 * nav points, and items without an exact match are added to the nav map. The holder and done
 * fields are also reused by unrelated helpers: an index-set builder, a billing log sender, a text
 * direction check, and two callbacks that turn an ad signals bundle or an offline signals database
 * into records. During parsing, done is the stop flag that every walk on the instance shares.
 */
package app.resources.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzj;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.internal.ads.AI;
import com.google.android.gms.internal.ads.Al;
import com.google.android.gms.internal.ads.D7;
import com.google.android.gms.internal.ads.Hy;
import com.google.android.gms.internal.ads.Ko;
import com.google.android.gms.internal.ads.N7;
import com.google.android.gms.internal.ads.P7;
import com.google.android.gms.internal.ads.Q6;
import com.google.android.gms.internal.ads.QD;
import com.google.android.gms.internal.ads.R4;
import com.google.android.gms.internal.ads.W6;
import com.google.android.gms.internal.ads.Ws;
import com.google.android.gms.internal.ads.Z6;
import com.google.android.gms.internal.ads.b7;
import com.google.android.gms.internal.ads.bj;
import com.google.android.gms.internal.ads.c7;
import com.google.android.gms.internal.ads.cE;
import com.google.android.gms.internal.ads.j7;
import com.google.android.gms.internal.ads.kq;
import com.google.android.gms.internal.ads.o6;
import com.google.android.gms.internal.ads.ov;
import com.google.android.gms.internal.ads.r6;
import com.google.android.gms.internal.ads.st;
import com.google.android.gms.internal.play_billing.M0_2;
import com.google.android.gms.internal.play_billing.o_2;

import bidi.DirectionAlgorithm;
import enums.EnumIndex;
import errors.EpubParseException;
import events.LogEvent;
import links.HrefUtils;
import listener.ProgressListener;
import transport.LogTransport;
import xml.NodeHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class EpubParser implements Hy, st {
	// its type depends on the constructor that was used
	public Object holder;

	/**
	 * Its meaning depends on the caller: the stop flag of visitNodes, the already-built flag for
	 * markIndex and build, the skip flag of logBillingEvent, the delete flag of the database
	 * callback, and the fallback answer of isRtlText.
	 */
	public boolean done;

	public EpubParser(Object holder, boolean done) {
		this.holder = holder;
		this.done = done;
	}

	/**
	 * Leaves holder null and done false, so openBook reports no progress and isRtlText returns
	 * false for every valid input.
	 */
	public EpubParser(int unused) {
	}

	/**
	 * markIndex adds to this SparseBooleanArray until build hands it on and sets done.
	 */
	public EpubParser() {
		this.holder = new SparseBooleanArray();
	}

	public EpubParser(String holder, boolean done) {
		this.done = done;
		this.holder = holder;
	}

	/**
	 * isRtlText only tests this holder against null and then does its own scan.
	 */
	public EpubParser(DirectionAlgorithm algorithm, boolean done) {
		this.holder = algorithm;
		this.done = done;
	}

	/**
	 * Ordinal 0 reads only container.xml and the package file. Ordinal 1 also reads the .ncx table
	 * of contents. Any other ordinal throws. holder must be null or a ProgressListener, and the message
	 * is logged before the file is opened.
	 */
	public ComponentFactory openBook(int parseMethod, String name, String path) throws EpubParseException {
		int ordinal = EnumIndex.ordinal(parseMethod);
		if (ordinal != 0) {
			if (ordinal != 1) {
				throw new EpubParseException("Unknown parse method.");
			}
			// The progress message is path, name and a fixed suffix, and the suffix differs
			// between the two ordinals.
			String message = path + " | " + name
					+ ": \u041e\u0442\u043a\u0440\u044b\u0442\u0438\u0435 \u0444\u0430\u0439\u043b\u0430 \u0434\u043b\u044f \u0447\u0442\u0435\u043d\u0438\u044f";
			ProgressListener callback = (ProgressListener) this.holder;
			if (callback != null) {
				callback.onProgress(message);
			}
			// Passing true makes readEpub also require an .ncx entry, parse it, and merge the
			// spine into its nav map.
			return readEpub(name, path, true);
		}
		String message = path + " | " + name
				+ ": \u041e\u0442\u043a\u0440\u044b\u0442\u0438\u0435 \u0444\u0430\u0439\u043b\u0430 \u0434\u043b\u044f \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u044f \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438 \u043e \u043a\u043d\u0438\u0433\u0435";
		ProgressListener callback = (ProgressListener) this.holder;
		if (callback != null) {
			callback.onProgress(message);
		}
		return readEpub(name, path, false);
	}

	/**
	 * A null path throws before any zip access. The book's tertiary, quaternary and quinary fields
	 * are cast to ContainerHandler, PackageDocument and NcxHandler, and senary receives the file
	 * entry names.
	 */
	public ComponentFactory readEpub(String name, String path, boolean readToc) throws EpubParseException {
		if (path == null)
			throw new EpubParseException("Epub file path is null.");
		ComponentFactory book = new ComponentFactory(name, path);

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// With namespace awareness and validation off, parsed nodes carry no namespace data and no
		// DTD is checked.
		documentBuilderFactory.setNamespaceAware(false);
		documentBuilderFactory.setValidating(false);

		try {
			// These settings are best effort: the first feature the factory rejects throws, the
			// rest of this block is skipped, and parsing continues with whatever was already set.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/namespaces",false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/validation",false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false);

			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
		} catch (ParserConfigurationException ignored) {}

		// external entities are never resolved; parsers without these features just skip them
		try {
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {}

		DocumentBuilder documentBuilder;
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException parserConfigurationException) {
			String message = "DocumentBuilder cannot be created: " + parserConfigurationException.getMessage();
			throw new EpubParseException(message);
		}


		// The flags are ints used as booleans. At the start of each iteration the loop stops once
		// container.xml has been parsed, and the .ncx too when readToc is set.
		int containerFound = 0, ncxFound = 0;
		try {
			// try-with-resources closes the zip after the loop, even when a parse method throws
			// partway through.
			try (ZipFile zipFile = new ZipFile(path)) {
				ArrayList<String> entryNameList = new ArrayList();
				Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
				while (enumeration.hasMoreElements()) {
					ZipEntry zipEntry = enumeration.nextElement();
					// Directory entries are skipped, so senary holds only file names, in the zip's
					// entry order.
					if (!zipEntry.isDirectory())
						entryNameList.add(zipEntry.getName());
				}
				String[] entryNames = (String[])entryNameList.toArray(new String[0]);
				// senary is set before the loop because parseContainer passes it to parseOpf as
				// the fallback list for finding the package file.
				book.senary = entryNames;
				int length = entryNames.length;
				for (int i = 0; i < length; i++) {
					String entryName = entryNames[i];
					if (containerFound != 0 && (ncxFound != 0 || !readToc))
						break;
					// contains rather than equals, so META-INF/container.xml and any other path
					// containing that name match. The continue keeps such an entry from also being
					// tested as an .ncx.
					if (entryName.contains("container.xml")) {
						parseContainer(zipFile, entryName, documentBuilder, book);
						containerFound = 1;
						continue;
					}
					// Every entry ending in .ncx that appears before the stop condition is met is
					// parsed into the same quinary handler.
					if (readToc && entryName.endsWith(".ncx")) {
						parseNcx(zipFile, entryName, documentBuilder, book);
						ncxFound = 1;
					}
				}
			}
		} catch (IOException iOException) {
			String message = "Error initializing ZipFile: " + iOException.getMessage();
			throw new EpubParseException(message);
		}
		// These checks run after the zip is closed, so a missing file is only reported after all
		// entries were scanned.
		if (containerFound == 0)
			throw new EpubParseException("container.xml not found.");
		if (ncxFound == 0 && readToc)
			throw new EpubParseException("toc.ncx not found.");
		if (readToc) {
			NcxHandler ncxHandler = (NcxHandler) book.quinary;
			NavMap navMap = ncxHandler.navMap;
			// Only two levels are flattened, the top-level points and their direct children.
			// Deeper descendants are never candidates for a match.
			ArrayList<NavPoint> allNavPoints = new ArrayList();
			for (NavPoint navPoint : (ArrayList<NavPoint>) navMap.navPoints) {
				allNavPoints.add(navPoint);
				allNavPoints.addAll(navPoint.children);
			}
			// The candidates are fixed before any insert, so points added for earlier spine items
			// are never matched by later ones.
			ArrayList<NavPoint> navPoints = new ArrayList(allNavPoints);
			PackageDocument packageHandler = (PackageDocument) book.quaternary;
			// Spine order drives the merge. Each itemref's idref is looked up among the manifest
			// items by id.
			Iterator<XmlElement> iterator = packageHandler.spine.itemRefs.iterator();
			while (iterator.hasNext()) {
				String idref = (String) iterator.next().attributes.get("idref");
				Iterator<XmlElement> manifestIterator = packageHandler.manifest.items.iterator();
				while (manifestIterator.hasNext()) {
					String source;
					HashMap attributes = manifestIterator.next().attributes;
					if (!idref.equals(attributes.get("id")))
						continue;
					NavPoint newNavPoint = new NavPoint();
					String href = (String) attributes.get("href");
					// Only the last path segment of href is kept before HrefUtils.normalize runs,
					// so Text/ch1.xhtml is compared as ch1.xhtml.
					newNavPoint.contentSource = HrefUtils.normalize(href.substring(href.lastIndexOf('/') + 1));
					boolean exactMatch = false, partialMatch = false;
					NavPoint matchedNavPoint = null;
					// Every candidate is scanned. An exact match anywhere means the item is
					// already listed and nothing is added. Otherwise the first partial match
					// becomes the anchor for insertion.
					for (NavPoint candidate : navPoints) {
						source = candidate.contentSource;
						if (!newNavPoint.contentSource.equals(source)) {
							// same file with a "#" fragment on one side
							if (partialMatch || !((newNavPoint.contentSource.startsWith(source) && (newNavPoint.contentSource.replace(source, "").startsWith("%23"))) || (source.startsWith(newNavPoint.contentSource) && (source.replace(newNavPoint.contentSource, "")).startsWith("%23"))))
								continue;
							// Example: ch1.xhtml against ch1.xhtml%23sec2 leaves %23sec2 after
							// removing the shorter name. That starts with %23, the URL encoding of
							// '#', so it counts as a partial match.
							matchedNavPoint = candidate;
							partialMatch = true;
							continue;
						}
						matchedNavPoint = candidate;
						exactMatch = true;
					}
					if (!exactMatch) {
						NavMap tocNavMap = ncxHandler.navMap;
						if (matchedNavPoint != null) {
							NavMap.insertNavPoint(newNavPoint, matchedNavPoint, tocNavMap.navPoints);
							continue;
						}
						// Items with no match at all are put at the front one by one, so among
						// several such items the last one processed ends up first.
						tocNavMap.navPoints.add(0, newNavPoint);
					}
				}
			}
		}
		return book;
	}

	/**
	 * Only errors from opening or parsing container.xml get this method's message. Errors inside
	 * parseOpf arrive as its own EpubParseException and are passed through unchanged.
	 */
	public void parseContainer(ZipFile zipFile, String entryName, DocumentBuilder documentBuilder, ComponentFactory book) throws EpubParseException {
		ZipEntry zipEntry = zipFile.getEntry(entryName);
		try {
			InputStream inputStream = zipFile.getInputStream(zipEntry);
			try {
				Document document = documentBuilder.parse(inputStream);
				ContainerHandler containerHandler = (ContainerHandler) book.tertiary;
				PackageDocument packageHandler = (PackageDocument) book.quaternary;
				String[] entryNames = (String[]) book.senary;
				parseOpf(containerHandler, packageHandler, entryNames, documentBuilder, document, zipFile);
			} catch (Throwable throwable) {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (Throwable throwable1) {
						throwable.addSuppressed(throwable1);
					}
				throw throwable;
			}
			if (inputStream != null)
				inputStream.close();
		} catch (IOException|SAXException iOException) {
			throw new EpubParseException("IOException while reading container.xml file: " + iOException.getMessage());
		}
	}

	/**
	 * The container walk must leave containerHandler.rootFile set, and its full-path attribute
	 * names the package file.
	 */
	public void parseOpf(ContainerHandler containerHandler, PackageDocument packageHandler, String[] entryNames, DocumentBuilder documentBuilder, Document document, ZipFile zipFile) throws EpubParseException {
		if (document.hasChildNodes()) {
			// done is reset before each walk because an earlier walk that a handler ended leaves
			// it true, and visitNodes would then return at once.
			this.done = false;
			visitNodes(document.getChildNodes(), containerHandler);
		}
		XmlElement rootFile = containerHandler.rootFile;
		if (rootFile == null)
			throw new EpubParseException(".opf file not found.");
		HashMap attributes = rootFile.attributes;
		if (attributes == null || !attributes.containsKey("full-path") || !NodeHandler.hasText((String)attributes.get("full-path")))
			throw new EpubParseException(".opf file not found.");
		// If full-path names no entry, the first name in senary that contains .opf is used
		// instead.
		ZipEntry zipEntry = zipFile.getEntry((String)attributes.get("full-path"));
		if (zipEntry == null) {
			for (String entryName : entryNames) {
				if (entryName.contains(".opf")) {
					zipEntry = zipFile.getEntry(entryName);
					break;
				}
			}
		}
		if (zipEntry == null)
			throw new EpubParseException(".opf file not found");
		try {
			InputStream inputStream = zipFile.getInputStream(zipEntry);
			try {
				Node node = documentBuilder.parse(inputStream);
				if (node.hasChildNodes()) {
					// The package file is parsed while the caller's container.xml stream is still
					// open, and its elements go to packageHandler.
					this.done = false;
					visitNodes(node.getChildNodes(), packageHandler);
				}
			} catch (Throwable throwable) {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (Throwable throwable1) {
						throwable.addSuppressed(throwable1);
					}
				throw throwable;
			}
			if (inputStream != null)
				inputStream.close();
		} catch (IOException|SAXException in) {
			throw new EpubParseException("IO error while reading .opf inputstream: " + in.getMessage());
		}
	}

	/**
	 * Uses the same stream handling as parseContainer. A document without child nodes leaves the
	 * NcxHandler untouched.
	 */
	public void parseNcx(ZipFile zipFile, String entryName, DocumentBuilder documentBuilder, ComponentFactory book) throws EpubParseException {
		ZipEntry zipEntry = zipFile.getEntry(entryName);
		try {
			InputStream inputStream = zipFile.getInputStream(zipEntry);
			try {
				Node node = documentBuilder.parse(inputStream);
				NcxHandler ncxHandler = (NcxHandler) book.quinary;
				if (node.hasChildNodes()) {
					this.done = false;
					visitNodes(node.getChildNodes(), ncxHandler);
				}
			} catch (Throwable throwable) {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (Throwable throwable1) {
						throwable.addSuppressed(throwable1);
					}
				throw throwable;
			}
			if (inputStream != null)
				inputStream.close();
		} catch (IOException|SAXException iOException) {
			throw new EpubParseException("IOException while reading .ncx file: " + iOException.getMessage());
		}
	}

	/**
	 * Depth-first over element nodes only, where node type 1 is ELEMENT_NODE. done is checked on
	 * entry and before each node. A true result from handleNode ends the whole walk: that node's
	 * children, its later siblings and the later nodes of the outer levels are not visited.
	 */
	public void visitNodes(NodeList nodeList, NodeHandler handler) throws EpubParseException {
		if (this.done)
			return;
		for (int i = 0; !this.done && i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				boolean handled = handler.handleNode(node);
				// done is written for every element, so it returns to false after each node that
				// does not end the walk. Only a true from the handler stops it.
				this.done = handled;
				if (handled)
					return;
				// Recursion depth equals the XML nesting depth.
				if (node.hasChildNodes())
					visitNodes(node.getChildNodes(), handler);
			}
		}
	}

	/**
	 * Only works with the SparseBooleanArray holder from the no-argument constructor, and any
	 * other holder fails at the cast. R4.U is given the not-yet-built condition. Marking an index
	 * twice leaves it true.
	 */
	public void markIndex(int index) {
		R4.U(!this.done);
		((SparseBooleanArray)this.holder).append(index, true);
	}

	/**
	 * Here done marks a failed initialization, so the entry is dropped and only a log line is
	 * written. Any Throwable from wrapping or sending the entry, including a wrong holder type, is
	 * caught and logged.
	 */
	public void logBillingEvent(M0_2 logEntry) {
		if (this.done) {
			o_2.e("BillingLogger", "Skipping logging since initialization failed.");
			return;
		}
		try {
			((LogTransport)this.holder).send(new LogEvent(logEntry));
		} catch (Throwable throwable) {
			o_2.e("BillingLogger", "logging failed.");
		}
	}

	public AI build() {
		// After build sets done, a later markIndex or a second build passes false to R4.U.
		R4.U(!this.done);
		this.done = true;
		// The same array instance that markIndex filled is passed on.
		return new AI((SparseBooleanArray)this.holder);
	}

	public boolean isDone() {
		return this.done;
	}

	public boolean isRtlText(CharSequence cs, int count) {
		// A count larger than the text length is rejected. A count of 0 skips the scan and returns
		// done.
		if (cs == null || count < 0 || cs.length() - count < 0)
			throw new IllegalArgumentException();
		if (this.holder == null)
			return isDone();
		// 0 = right-to-left, 1 = left-to-right, 2 = not known yet
		int state = 2;
		// The scan stops at the first character that decides the direction. Weak and neutral
		// characters, such as digits and spaces, leave the state at 2.
		for (int index = 0; index < count && state == 2; index++) {
			byte directionality = Character.getDirectionality(cs.charAt(index));
			// Character directionality 0 (L), 14 (LRE) and 15 (LRO) mean left-to-right. 1 (R), 2
			// (AL), 16 (RLE) and 17 (RLO) mean right-to-left.
			if (directionality != 0) {
				if (directionality != 1 && directionality != 2) {
					switch (directionality) {
						default:
							state = 2;
							break;
						case 16:
						case 17:
							state = 0;
							break;
						case 14:
						case 15:
							state = 1;
							break;
					}
				} else {
					state = 0;
				}
			} else {
				state = 1;
			}
		}
		// Example: for "12 abc" the digits and space leave the state at 2, then 'a' sets it to 1,
		// so the result is false. If no character decides, the result is done.
		switch (state) {
			case 1:
				return false;
			case 0:
				return true;
			default:
				return isDone();
		}
	}

	@Override
	public void zza(Throwable throwable) {
		zzo.zzg("Failed to get signals bundle");
	}

	@Override
	public void zzb(Object result) {
		// The result must be a bj carrying the signals Bundle in field a, and holder must be a Ko.
		bj signals = (bj)result;
		Ko owner = (Ko)this.holder;
		if (((zzj)owner.a).zzN())
			return;
		Bundle bundle = signals.a;
		// ad_types may be a List or a String[]. Any other type, or no value, gives an empty list,
		// and elements of the list that are not Strings are dropped.
		Object object = bundle.get("ad_types");
		List adTypeValues;
		if (object instanceof List) {
			adTypeValues = (List)object;
		} else if (object instanceof String[]) {
			adTypeValues = Arrays.asList((String[])object);
		} else {
			adTypeValues = null;
		}
		List adTypes;
		if (adTypeValues == null) {
			adTypes = Collections.EMPTY_LIST;
		} else {
			ArrayList<String> strings = new ArrayList<>(adTypeValues.size());
			for (Object value : adTypeValues) {
				if (value instanceof String)
					strings.add((String) value);
			}
			adTypes = Collections.unmodifiableList(strings);
		}
		ArrayList<D7> adFormats = new ArrayList();
		Iterator<Object> iterator = adTypes.iterator();
		while (iterator.hasNext()) {
			D7 adFormat;
			// Unknown names map to AD_FORMAT_TYPE_UNSPECIFIED instead of being skipped, so
			// adFormats has one entry per string. Example: ["banner","video"] gives [BANNER,
			// AD_FORMAT_TYPE_UNSPECIFIED].
			switch ((String) iterator.next()) {
				case "banner":
					adFormat = D7.BANNER;
					break;
				case "native":
					adFormat = D7.NATIVE_APP_INSTALL;
					break;
				case "rewarded":
					adFormat = D7.REWARD_BASED_VIDEO_AD;
					break;
				case "interstitial":
					adFormat = D7.INTERSTITIAL;
					break;
				default:
					adFormat = D7.AD_FORMAT_TYPE_UNSPECIFIED;
					break;
			}
			adFormats.add(adFormat);
		}
		// The value is read under active_network_state, default -1, from the bundle returned by
		// the nested o6.d calls for the keys device and network. Ko.h.get is given b7.UNSPECIFIED
		// as its fallback.
		int i = o6.d("network", o6.d("device", bundle)).getInt("active_network_state", -1);
		b7 networkState = (b7)Ko.h.get(i, b7.UNSPECIFIED);
		QD builder = W6.w();
		i = bundle.getInt("cnt", -2);
		int gnt = bundle.getInt("gnt", 0);
		// A cnt of -1 sets ENUM_TRUE and skips both W6 setters, so networkInfo is built with
		// neither value set. A cnt of 0 passes 2 to W6.y, 1 passes 3, and any other value,
		// including the -2 default, passes 1.
		if (i == -1) {
			owner.g = N7.ENUM_TRUE;
		} else {
			owner.g = N7.ENUM_FALSE;
			if (i != 0) {
				if (i != 1) {
					builder.d();
					W6.y((W6)builder.n, 1);
				} else {
					builder.d();
					W6.y((W6)builder.n, 3);
				}
			} else {
				builder.d();
				W6.y((W6)builder.n, 2);
			}
			int networkType;
			// gnt 13 gives 4. gnt 1, 2, 4, 7, 11 and 16 give 2. gnt 3, 5, 6, 8, 9, 10, 12, 14, 15
			// and 17 give 3. Anything else, including the default 0, gives 1.
			switch (gnt) {
				default:
					networkType = 1;
					break;
				case 16:
				case 11:
				case 7:
				case 4:
				case 2:
				case 1:
					networkType = 2;
					break;
				case 13:
					networkType = 4;
					break;
				case 3:
				case 5:
				case 6:
				case 8:
				case 9:
				case 10:
				case 12:
				case 14:
				case 15:
				case 17:
					networkType = 3;
					break;
			}

			builder.d();
			W6.x((W6)builder.n, networkType);
		}
		W6 networkInfo = (W6)builder.b();
		// done is copied into the task as a value, so later changes to the field do not reach it.
		ov task = new ov(this, this.done, adFormats, networkInfo, networkState);
		((Al)owner.b).b(task);
	}

	@Override
	public Object zza(Object database) {
		// holder must be a Ws whose n, o and p fields are used below as a Context, a Q6 and a
		// VersionInfoParcel.
		Ws store = (Ws) this.holder;
		boolean deleteDatabase = this.done;
		SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) database;
		// When done is true the whole OfflineUpload.db file is deleted and nothing is read.
		if (deleteDatabase) {
			((Context) store.n).deleteDatabase("OfflineUpload.db");
			return null;
		}
		ArrayList<Z6> signals = new ArrayList();
		Cursor cursor = sqLiteDatabase.query("offline_signal_contents",
				new String[] { "serialized_proto_data" }, null,
				null, null, null, null);
		// A row whose blob fails to deserialize is logged and skipped, so the remaining rows are
		// still collected.
		while (cursor.moveToNext()) {
			byte[] protoData = cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_proto_data"));
			try {
				signals.add(Z6.M(protoData));
			} catch (cE exception) {
				zzo.zzg("Unable to deserialize proto from offline signals database:");
				zzo.zzg(exception.getMessage());
			}
		}
		cursor.close();
		QD statsBuilder = c7.E();
		Context context = (Context) store.n;
		statsBuilder.d();
		c7.x((c7) statsBuilder.n, context.getPackageName());
		String model = Build.MODEL;
		statsBuilder.d();
		c7.z((c7) statsBuilder.n);
		// Counters read with r6.a for keys 0, 1 and 3 go to c7.A, c7.C and c7.y. Key 2 is read
		// separately below.
		int i = r6.a(sqLiteDatabase, 0);
		statsBuilder.d();
		c7.A((c7) statsBuilder.n, i);
		statsBuilder.d();
		c7.w((c7) statsBuilder.n, signals);
		i = r6.a(sqLiteDatabase, 1);
		statsBuilder.d();
		c7.C((c7) statsBuilder.n, i);
		i = r6.a(sqLiteDatabase, 3);
		statsBuilder.d();
		c7.y((c7) statsBuilder.n, i);
		long currentTime = System.currentTimeMillis();
		statsBuilder.d();
		c7.D((c7) statsBuilder.n, currentTime);
		Cursor cursor1 = r6.m0(sqLiteDatabase, 2);
		long l2 = 0L;
		// Only the first row's value column is used. An empty cursor leaves 0.
		if (cursor1.getCount() > 0) {
			cursor1.moveToNext();
			l2 = cursor1.getLong(cursor1.getColumnIndexOrThrow("value"));
		}
		cursor1.close();
		statsBuilder.d();
		c7.B((c7)statsBuilder.n, l2);
		// The statistics are built before the update below, so they carry the stored value from
		// before this run.
		c7 statistics = (c7)statsBuilder.b();
		i = signals.size();
		l2 = 0L;
		// Finds the largest J() among signals whose K() is ENUM_TRUE. Example: 5 (TRUE), 9 (FALSE)
		// and 7 (TRUE) give 7. With no such signal l2 stays 0 and no row is updated.
		for (int index = 0; index < i; index++) {
			Z6 signal = signals.get(index);
			if (signal.K() == N7.ENUM_TRUE && signal.J() > l2)
				l2 = signal.J();
		}
		if (l2 != 0L) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("value", Long.valueOf(l2));
			sqLiteDatabase.update("offline_signal_statistics",
					contentValues, "statistic_name = 'last_successful_request_time'", null);
		}
		Q6 logger = (Q6)store.o;
		// The logger is locked while its builder is changed. A NullPointerException there is
		// reported and does not stop the rest of the method.
		synchronized (logger) {
			if (logger.c)
				try {
					QD logBuilder = logger.b;
					logBuilder.d();
					P7.B((P7)logBuilder.n, statistics);
				} catch (NullPointerException nullPointerException) {
					zzv.zzp().i("AdMobClearcutLogger.modify", nullPointerException);
				}
		}
		VersionInfoParcel versionInfoParcel = (VersionInfoParcel) store.p;
		QD versionBuilder = j7.z();
		int j = versionInfoParcel.buddyApkVersion;
		versionBuilder.d();
		j7.w((j7) versionBuilder.n, j);
		j = ((VersionInfoParcel)store.p).clientJarVersion;
		versionBuilder.d();
		j7.y((j7) versionBuilder.n, j);
		// isClientJar true gives 0, and false gives 2.
		j = ((VersionInfoParcel)store.p).isClientJar ? 0 : 2;
		versionBuilder.d();
		j7.x((j7) versionBuilder.n, j);
		j7 versionInfo = (j7)versionBuilder.b();
		((Q6)store.o).a(new kq(19, versionInfo));
		((Q6)store.o).b(10004);
		// Clearing runs last, after the rows have been read and the records handed to the logger.
		// All signal rows are deleted and r6.v0 is called for the three counter names.
		sqLiteDatabase.delete("offline_signal_contents", null, null);
		r6.v0(sqLiteDatabase, "failed_requests");
		r6.v0(sqLiteDatabase, "total_requests");
		r6.v0(sqLiteDatabase, "completed_requests");
		return null;
	}
}
