/*
 * Reads and writes a parameter object of type T as XML, mapping element names to public methods
 * named XCP_set<Name> and XCP_get<Name> by reflection. Loading finds the element named commName
 * and creates the class in its class attribute. It then applies the children of the first phone
 * element that matches this device's Build model and manufacturer. Saving writes a params,
 * commName, phone nesting stamped with the device's Build fields, with one typed child per int,
 * short or float getter, so a saved file reloads on the same device model. Parsing, reflection and
 * I/O failures are logged and become null or false.
 */
package com.landicorp.liu.comm.api;

import android.os.Build;
import android.util.Xml;

import com.landicorp.robert.comm.control.CommLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CommParamLoader<T>
{
	/**
	 * These Build values are read when the loader is constructed. Model and manufacturer select
	 * the phone element on load, and all of them are written as phone attributes on save.
	 */
	private String manufacturer = Build.MANUFACTURER;	// 生产厂家
	private String model = Build.MODEL;					// 型号，该型号是由生产厂家自己起的名字
	/**
	 * The module element's name is searched for on load and written on save, so one loader reads
	 * back what it wrote.
	 */
	private String commName = null;
	private String brand = android.os.Build.BRAND;      //brand
	private String sdkVersion = android.os.Build.VERSION.SDK;      //sdk
	private String bootloader = android.os.Build.BOOTLOADER;       //bootloader version
	private String device = android.os.Build.DEVICE;               //device
	private String hardware = android.os.Build.HARDWARE;           //hardware
	private String product = android.os.Build.PRODUCT;             //product
	private  String  buildId = android.os.Build.ID;                //build id
	public CommParamLoader(String commName)
	{
		this.commName = commName;
		// The check comes after the assignment but before any use, so a null name fails
		// construction with IllegalArgumentException rather than later during parsing.
		if (this.commName == null)
		{
			throw new IllegalArgumentException(
					"CommParamLoader : Invalid Arguments,commName = " + commName);
		}
	}

	private T createInstance(Class<?> clazz) throws IllegalAccessException,
			InstantiationException
	{
		T param = null;

		// Class.newInstance needs an accessible no-argument constructor. The cast to T is
		// unchecked because of erasure, so a class that is not a T is not rejected here.
		param = (T) clazz.newInstance();

		return param;
	}

	/**
	 * 根据数据类型转换value到相应的类型，并向obj设置属性
	 */
	private void setXcpParam(Object obj, String valueType, String valueName,
			String value)
	{
		try
		{
			// A missing or unknown type attribute matches no branch, and the value is silently
			// dropped. For <Gain type="short">12</Gain> the code calls XCP_setGain with short 12.
			if ("int".equals(valueType))
			{
				Integer v = Integer.parseInt(value);
				String methodName = "XCP_set" + valueName;
				// getMethod finds only public methods taking exactly that primitive type. A
				// missing setter or an unparsable number throws and is logged below, and only this
				// one value is lost.
				Method m = obj.getClass().getMethod(methodName, int.class);
				m.invoke(obj, v);
			}
			else if ("short".equals(valueType))
			{
				Short v = Short.parseShort(value);
				String methodName = "XCP_set" + valueName;
				Method m = obj.getClass().getMethod(methodName, short.class);
				m.invoke(obj, v);
			}
			else if ("float".equals(valueType))
			{
				Float v = Float.parseFloat(value);
				String methodName = "XCP_set" + valueName;
				Method m = obj.getClass().getMethod(methodName, float.class);
				m.invoke(obj, v);
			}
			else
			{
				// 不支持的类型
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CommLogger.getInstance().debug("I-CommParamLoader.txt",
					"setParams exception:" + e.getMessage());
		}
	}

	/**
	 * 解析电话机型信息，并加载相关参数
	 */
	private void parsePhoneParams(XmlPullParser pullParser, T params)
			throws XmlPullParserException, IOException
	{
		// Both guards return silently. A null params occurs when a phone tag comes before the
		// module tag, so that phone's values are then dropped.
		if (params == null)
		{
			return;
		}

		if (pullParser == null)
		{
			return;
		}

		// The parser must sit on the phone start tag. On return it rests on the phone end tag, or
		// at document end.
		if (pullParser.getEventType() == XmlPullParser.START_TAG)
		{
			String tag = pullParser.getName();
			if (tag != null && tag.equals("phone"))
			{
				// ok
			}
			else
			{
				// 不是phone标签
				return;
			}
		}
		else
		{
			return;
		}

		boolean end = false;
		int eventType = XmlPullParser.START_TAG;
		while (!end)
		{
			eventType = pullParser.next();
			switch (eventType)
			{
			case XmlPullParser.END_DOCUMENT:
				end = true;
				break;
			case XmlPullParser.START_TAG:
				String name = pullParser.getName();
				String valueType = pullParser.getAttributeValue(null, "type");
				// nextText reads the child's text and leaves the parser on that child's end tag,
				// so each child must hold only text. A nested element makes it throw
				// XmlPullParserException, which reaches the catch in parseXmlStream.
				String value = pullParser.nextText();
				setXcpParam(params, valueType, name, value);
				break;
			case XmlPullParser.END_TAG:
				// Each child's end tag has already been consumed by nextText, so the end tag seen
				// here is normally the phone element's own.
				if (pullParser.getName().equals("phone"))
					end = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 调用所有的get方法,写入相关参数
	 */
	private boolean writeParams(XmlSerializer serializer, T param)
	{
		try
		{
			// getMethods returns public methods, inherited ones included, in no fixed order, so
			// the order of elements in the saved XML is not fixed either.
			Method[] methods = param.getClass().getMethods();
			for (Method m : methods)
			{
				String methodName = m.getName();
				// 从methodName中解析出属性名字
				if (methodName.length() <= "XCP_get".length())
				{
					continue;
				}
				if (m.getParameterTypes().length != 0)
				{
					continue;
				}
				// Object return types are skipped quietly. Primitive return types other than int,
				// short and float reach the debug log in the final else branch.
				if (m.getReturnType().isPrimitive() == false)
				{
					continue;
				}

				if (methodName.substring(0, "XCP_get".length()).equals("XCP_get") == false)
				{
					continue;
				}

				Class<?> type = m.getReturnType();
				String name = m.getName();
				name = name.substring("XCP_get".length());

				if (type == int.class)
				{
					serializer.startTag(null, name);
					serializer.attribute(null, "type", "int");

					// Concatenation writes the boxed value's text, such as 12 or 1.5, which
					// parseInt, parseShort or parseFloat in setXcpParam accept on load.
					String value = "" + m.invoke(param);
					String out = value;
					serializer.text(out);
					serializer.endTag(null, name);
				}
				else if (type == short.class)
				{
					serializer.startTag(null, name);
					serializer.attribute(null, "type", "short");

					String value = "" + m.invoke(param);
					String out = value;
					serializer.text(out);
					serializer.endTag(null, name);
				}
				else if (type == float.class)
				{
					serializer.startTag(null, name);
					serializer.attribute(null, "type", "float");

					String value = "" + m.invoke(param);
					String out = value;
					serializer.text(out);
					serializer.endTag(null, name);
				}
				else
				{
					CommLogger.getInstance().debug("I-CommParamLoader.txt",
							"saveParams method return type unknow :" + type);
				}
			}

			// Returns true even when some getters were skipped or logged. Any exception from
			// invoke or the serializer stops the loop and yields false.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CommLogger.getInstance().debug("I-CommParamLoader.txt",
					"saveParams exception:" + e.getMessage());
		}
		return false;
	}

	/**
	 * 从inStream中解析出参数对象.
	 *
	 * @param inStream 输入流对象
	 * @return 返回被加载的参数对象，若尚未创建参数对象则返回null
	 */
	protected T parseXmlStream(InputStream inStream, String manufacturer,
			String phoneModel)
	{
		T paramObj = null;
		XmlPullParser pullParser = Xml.newPullParser();
		try
		{
			// The parser starts on START_DOCUMENT. The loop advances only while end is false, so
			// the switch sees every event, the first included.
			pullParser.setInput(inStream, "utf-8");
			boolean end = false;
			int eventType = pullParser.getEventType();
			while (!end)
			{
				switch (eventType)
				{
				case XmlPullParser.END_DOCUMENT:
					end = true;
					break;
				case XmlPullParser.START_TAG:
					String name = pullParser.getName();
					if (name.equals(commName))
					{
						// 模块标签，根据class属性创建参数对象
						String classname = pullParser.getAttributeValue(null,
								"class");
						try
						{
							// A missing class attribute passes null to Class.forName, which
							// throws. That or any instantiation failure ends the parse, returning
							// the value built so far, normally null.
							paramObj = createInstance(Class.forName(classname));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							CommLogger.getInstance()
									.debug("I-CommParamLoader.txt",
											"parseXMLStream : Class.forName("
													+ classname
													+ ") Exception = "
													+ e.getMessage());
							return paramObj;
						}
					}
					else if (name.equals("phone"))
					{
						// parse phone tag information
						String mnfstr = pullParser.getAttributeValue(null,
								"manufacturer");
						String modelstr = pullParser.getAttributeValue(null,
								"model");

						// The model must equal Build.MODEL ignoring case, and a missing model
						// attribute never matches. Manufacturer is compared only when both sides
						// are non-null, so a phone tag without a manufacturer attribute matches
						// any maker of that model.
						if (phoneModel.equalsIgnoreCase(modelstr)
								&& ((mnfstr == null || manufacturer == null) // 暂定若厂家信息为null
																				// ，则不比较第二项
										|| mnfstr.equalsIgnoreCase(manufacturer)))
						{
							// 若手机型号及制造商信息都符合，则调用parsePhoneParams
							// 函数加载电话机型特殊参数。
							parsePhoneParams(pullParser, paramObj);
							// Only the first matching phone element is applied, and nothing after
							// it is read. A non-matching phone is passed over, and its children,
							// being neither the module nor a phone tag, fall through this switch
							// unused.
							end = true;
						}
						else
						{
							// skip this phone tag
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Closing the module element stops the parse, so phone elements after it are
					// never examined, and the instance keeps its constructor's values.
					if (pullParser.getName().equals(commName))
					{
						end = true;
					}
					break;
				default:
					break;
				}

				if (!end)
				{
					eventType = pullParser.next();
				}
			}
			// This is null when no module element was found.
			return paramObj;
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			CommLogger.getInstance().debug("I-CommParamLoader.txt",
					"parseXMLStream XmlPullParserException : " + e.getMessage());
			// Error paths still return the object, which may carry only the values set before the
			// failure.
			return paramObj;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			CommLogger.getInstance().debug("I-CommParamLoader.txt",
					"parseXMLStream IOException : " + e.getMessage());
			return paramObj;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CommLogger.getInstance().debug("I-CommParamLoader.txt",
					"parseXMLStream exception : " + e.getMessage());
			return paramObj;
		}
	}

	/**
	 * 从文件中加载参数并生成参数实例。
	 *
	 * @param fileName 文件路径
	 * @return 从文件中加载的参数对象，若文件无法打开则返回null
	 */
	public T loadFromFile(String fileName)
	{
		T paramClass = null;

		if (fileName == null)
		{
			return null;
		}

		File xmlFile = new File(fileName);
		InputStream inStream = null;
		try
		{
			// A missing or unopenable file leaves inStream null, and the method then returns null
			// without parsing.
			inStream = new FileInputStream(xmlFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		// 如果读取文件成功，则解析XML文件中的内容，得到参数变量
		if (inStream != null)
		{
			// Matching uses the manufacturer and model captured when this loader was constructed.
			paramClass = parseXmlStream(inStream, manufacturer, model);
			try
			{
				inStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return paramClass;
	}

	protected boolean buildXmlStream(OutputStream outStream, T paramClass,
			String manufacturer, String phoneModel)
	{
		XmlSerializer serializer = Xml.newSerializer();
		try
		{
			serializer.setOutput(outStream, "UTF-8"); // 输出文件
			serializer.startDocument("UTF-8", true); // 开始文档
			// parseXmlStream walks this same nesting of params, module and phone; the outer params
			// element matches neither branch there and is passed over.
			serializer.startTag(null, "params");
			serializer.startTag(null, commName); // 输出参数项 paramName
			// A null paramClass throws NullPointerException here. None of the catches below handle
			// it, so it reaches the caller of saveToFile.
			serializer.attribute(null, "class", paramClass.getClass().getName());

			serializer.startTag(null, "phone"); // 输出phone标签
			// A later load compares against the model and manufacturer written here, so the saved
			// phone values are applied only on a device of that model.
			serializer.attribute(null, "manufacturer", manufacturer);
			serializer.attribute(null, "model", phoneModel);
			serializer.attribute(null, "brand", this.brand);
			serializer.attribute(null, "bootloader", this.bootloader);
			serializer.attribute(null, "device", this.device);
			serializer.attribute(null, "hardware", this.hardware);
			serializer.attribute(null, "id", this.buildId);
			serializer.attribute(null, "product", this.product);
			serializer.attribute(null, "sdk", this.sdkVersion);

			// The tags and document are closed even when writeParams fails, and its result becomes
			// the return value.
			boolean written = writeParams(serializer, paramClass);

			serializer.endTag(null, "phone"); // 关闭phone项
			serializer.endTag(null, commName); // 关闭 paramName保存项
			serializer.endTag(null, "params");
			serializer.endDocument(); // 结束文档
			serializer.flush(); // 强制写入
			return written;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			CommLogger.getInstance().debug(
					"I-CommParamLoader.txt",
					"buildXMLStream : IllegalArgumentException "
							+ e.getMessage());
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			CommLogger.getInstance().debug("I-CommParamLoader.txt",
					"buildXMLStream : IllegalStateException " + e.getMessage());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			CommLogger.getInstance().debug("I-CommParamLoader.txt",
					"buildXMLStream : IOException " + e.getMessage());
		}
		return false;
	}

	/**
	 * 将对象paramClass保存到文件fileName中
	 * @param fileName 文件路径
	 * @param paramClass 运行时的参数对象
	 */
	public boolean saveToFile(String fileName, T paramClass)
	{
		if (fileName == null)
		{
			return false;
		}

		File xmlFile = new File(fileName);
		OutputStream outStream = null;
		try
		{
			// FileOutputStream creates or truncates the file, so earlier content is gone before
			// writing starts. If the file cannot be opened, the method returns false.
			outStream = new FileOutputStream(xmlFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		// 如果打开文件成功，则将参数写入XML文件
		if (outStream != null)
		{

			boolean ret = buildXmlStream(outStream, paramClass, manufacturer,
					model);
			try
			{
				// The stream is closed whether or not the write succeeded. A close failure is only
				// printed and does not change the result.
				outStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return ret;
		}
		return false;
	}

	/**
	 * 从类路径资源文件中加载参数.
	 *
	 * 若资源中有与当前手机型号匹配的phone标签，则由parsePhoneParams()方法加载对应参数；
	 * 否则返回根据模块标签class属性创建的参数对象。
	 */
	public T loadFromResource(String resourcePathName)
	{
		if (resourcePathName == null)
			return null;

		InputStream inStream = null;

		// The lookup goes through the class loader of CommParamLoader, so the path is relative to
		// the classpath root. An unknown path gives null.
		inStream = CommParamLoader.class.getClassLoader().getResourceAsStream(
				resourcePathName);
		if (inStream != null)
		{
			T param = parseXmlStream(inStream, manufacturer, model);

			try
			{
				inStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return param;
		}
		return null;
	}
}
