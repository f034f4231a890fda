/*
 * Holds one RfCommConfig and loads, saves and deep-copies it through an XML loader bound to the
 * "bluetooth" module tag. Load, copy, save and toString are synchronized on the instance, so they
 * do not interleave on one config.
 */
package com.landicorp.liu.comm.api;

public class CommConfig implements Cloneable
{
	private RfCommConfig params = null;	// 通讯层的参数	
	/**
	 * Because the tag is "bluetooth", load only finds an element of that name and creates the
	 * class named in its class attribute.
	 */
	private CommParamLoader<RfCommConfig> loader = new CommParamLoader<RfCommConfig>("bluetooth"); 	// xml解析器
	
	public CommConfig()
	{
		params = new RfCommConfig();
	}
	
	/**
	 * Passing null leaves params null, so save then returns false and toString returns an empty
	 * string.
	 */
	public CommConfig(RfCommConfig params)
	{
		if(params != null)
		{
			this.params = params;
		}
		else
		{
			this.params = null;
		}		
	}
	
	public RfCommConfig getParams()
	{
		return this.params;
	}

	/**
	 * 加载参数配置。
	 * 
	 * @param file 参数文件(xml)文件路径
	 * @return true-加载成功，false-加载失败。
	 */
	public synchronized boolean load(String file)
	{
		// The field is replaced even on failure, so a failed load leaves params null, and a later
		// save returns false.
		params= loader.loadFromFile(file);
		if(params != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
		
	/**
	 * 拷贝出一个配置副本,该副本与当前配置无关，修改副本无法影响当前配置
	 * @return 配置的深拷贝
	 */
	public synchronized CommConfig copy()
	{
		try {
			// super.clone shares the same loader with the copy; only params is deep-copied,
			// through RfCommConfig.copy.
			CommConfig copy = (CommConfig)super.clone();
			if(this.params != null)
			{
				copy.params = this.params.copy();
			}
			else
			{
				copy.params = null;
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存参数配置。
	 * 
	 * @param file 参数文件存储文件路径
	 * @return true-保存成功，false-保存失败。
	 */
	public synchronized boolean save(String file)
	{
		if(params == null)
		{
			return false;
		}
		return loader.saveToFile(file, this.params);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Delegates to copy, which catches CloneNotSupportedException itself, so this returns a
		// copy or null.
		return copy();
	}
		
	/**
	 * 以文本方式打印当前配置的参数信息。
	 */
	public synchronized String toString()
	{
		String info = "";
		
		if(this.params != null)
		{
			info += this.params.toString();
		}
		
		return info;
	}

}
