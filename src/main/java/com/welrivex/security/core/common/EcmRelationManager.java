/*
 * Keeps an in-memory list of integer pairs, each an EcmRelation holding a one-side key and an
 * another-side key, and lets callers add, look up and remove pairs by either side or by both.
 * Every public method is synchronized on the manager, and the private helpers are called only from
 * inside those methods, so the list is used by one thread at a time. Reads hand back clones of the
 * stored relations, so callers cannot change the list through what they receive. Each add goes
 * through the single-relation putEcmRelation, which first asks getEcmRelation and refuses a pair
 * that is already stored.
 */
package com.welrivex.security.core.common;

import com.welrivex.security.core.util.Log4jUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 证书文件与证书关键字对应关系管理
 */
public class EcmRelationManager {
	private static final Log4jUtil logger = Log4jUtil.getLogger(EcmRelationManager.class);

	/**
	 * Selector values for the private helpers: 0 picks each relation's one-side key and 1 picks
	 * the another-side key. The helpers only test for equality with 0, so any value other than 0
	 * behaves like 1.
	 */
	private static final int ONERELATIONKEYTYPE = 0;

	private static final int ANOTHERRELATIONKEYTYPE = 1;

	//存放证书文件与证书关键字关联信息
	private List<EcmRelation> ecmRelationList = null;

	/**
	 * 构造函数
	 */
	public EcmRelationManager()
	{
		// Created once here; every method reads this list without a null check, and
		// removeAllEcmRelation only empties it.
		ecmRelationList = new ArrayList<EcmRelation>();
	}

	/**
	 * 获取EcmRelationList的拷贝
	 * @return EcmRelationList 的拷贝
	 */
	public synchronized List<EcmRelation> getEcmRelationList()
	{
		logger.debug("[security] getEcmRelationList() enter");

		// Builds a fresh list of clones in stored order, so the caller may reorder or change it
		// without touching this manager; an empty store gives an empty list.
		List<EcmRelation> tmpEcmRelationList = new ArrayList<EcmRelation>();
		for(int i=0;i<ecmRelationList.size();i++)
		{
			tmpEcmRelationList.add(ecmRelationList.get(i).clone());
		}

		logger.debug("[security]  getEcmRelationList() end");
		return tmpEcmRelationList;
	}

	/**
	 * 获取关联信息的键值（证书文件ID或证书ID）
	 * @param relationKeyType 0--证书文件ID；1--证书ID
	 * @return 关联信息的键值
	 */
	private Integer[] getRelationKeyArray(int relationKeyType)
	{
		logger.debug("[security] getRelationKeyArray() enter");

		// 使用Set语句，保证重复的键值只保留一个
		Set<Integer> ecmRelationKeySet = new HashSet<Integer>();
		// Example: with (1,10), (1,11) and (2,10) stored, type 0 collects {1,2} and type 1
		// collects {10,11}. The set drops the repeats, and an empty list gives an empty set.
		for(int i=0;i<ecmRelationList.size();i++)
		{
			ecmRelationKeySet.add(
					(ONERELATIONKEYTYPE == relationKeyType)?ecmRelationList.get(i).getOneRelationKey():ecmRelationList.get(i).getAnotherRelationKey()
			);
		}

		// The set has no order of its own, so callers should not rely on the order of the returned
		// array.
		Integer[] oneRelationKeyArray = CommonTools.getInstance().intSetToIntArray(ecmRelationKeySet);

		logger.debug("[security] getRelationKeyArray() end");
		return oneRelationKeyArray;
	}

	/**
	 * 取得证书文件ID数组(不重复的)
	 * @return 证书文件ID数组
	 */
	public synchronized Integer[] getOneRelationKeyArray()
	{
		return getRelationKeyArray(ONERELATIONKEYTYPE);
	}

	/**
	 * 获取证书ID数组 (不重复)
	 * @return 证书ID数组
	 */
	public synchronized Integer[] getAnotherRelationKeyArray()
	{
		return getRelationKeyArray(ANOTHERRELATIONKEYTYPE);
	}

	/**
	 * 添加关联信息
	 * @param oneRelationKey 证书文件ID
	 * @param anotherRelationKey  证书ID
	 */
	public synchronized void putEcmRelation(int oneRelationKey,int anotherRelationKey)
	{
		// Wraps the keys in a new relation and goes through the object overload, so the duplicate
		// check applies here too.
		putEcmRelation(new EcmRelation(oneRelationKey,anotherRelationKey));
	}

	/**
	 * 添加关联信息
	 * @param ecmRelation 关联信息
	 */
	public synchronized void putEcmRelation(EcmRelation ecmRelation)
	{
		logger.debug("[security] putEcmRelation() enter");

		if (null != ecmRelation)
		{
			logger.debug("[security] putEcmRelation() OneRelationKey=" + ecmRelation.getOneRelationKey()
					+ " AnotherRelationKey=" + ecmRelation.getAnotherRelationKey());

			// getEcmRelation is synchronized too, and calling it here is allowed because Java
			// monitors are re-entrant. A pair that is already stored is only logged as an error
			// and not added; the call still returns normally.
			if (null == getEcmRelation(ecmRelation.getOneRelationKey(), ecmRelation.getAnotherRelationKey()))
			{
				// The given object itself is stored, not a clone.
				ecmRelationList.add(ecmRelation);
			}
			else
			{
				logger.error("[security] putEcmRelation() has exist");
			}
		}
		else
		{
			logger.error("[security] putEcmRelation() null=ecmRelation");
		}

		logger.debug("[security] putEcmRelation() end");
	}

	/**
	 * 添加多条关联信息
	 * @param relationList 多条关联信息
	 */
	public synchronized void putEcmRelation(List<EcmRelation> relationList)
	{
		// A null or empty list adds nothing and is only logged; a null element inside a non-empty
		// list is logged and skipped by the single-relation overload.
		if ((null != relationList) && !relationList.isEmpty())
		{
			for (int i = 0; i < relationList.size(); i++)
			{
				// Each element is checked against the list as it grows, so repeats inside
				// relationList also collapse to the first one.
				putEcmRelation(relationList.get(i));
			}
		}
		else
		{
			logger.error("[security] putEcmRelation() null=ecmRelationList");
		}
	}

	/**
	 * 清空所有数据
	 */
	public synchronized void removeAllEcmRelation()
	{
		ecmRelationList.clear();
	}

	/**
	 *  根据证书文件ID或证书ID移除关联信息
	 * @param relationKey 证书文件ID或证书ID
	 * @param relationKeyType 证书文件ID或证书ID类型
	 */
	private void removeEcmRelationByRelationKey(int relationKey,int relationKeyType)
	{
		logger.debug("[security] removeEcmRelationByRelationKey() enter");
		logger.debug("[security] removeEcmRelationByRelationKey() "
				+ "relationKey=" + relationKey + "relationKeyType=" + relationKeyType);

		EcmRelation ecmRelation = null;
		int tmpRelationKey = 0;
		// Walks from the end so that removing index i does not shift entries still to be visited.
		// Every match goes: with (1,10), (1,11) and (2,10) stored, key 10 with type 1 removes both
		// (1,10) and (2,10).
		for (int i = ecmRelationList.size() - 1; i >= 0; i--)
		{
			ecmRelation = ecmRelationList.get(i);
			tmpRelationKey = (ONERELATIONKEYTYPE == relationKeyType)?ecmRelation.getOneRelationKey():ecmRelation.getAnotherRelationKey();
			if (tmpRelationKey == relationKey)
			{
				ecmRelationList.remove(i);
			}
		}

		logger.debug("[security] removeEcmRelationByRelationKey() end");
	}

	/**
	 * 根据证书文件ID移除关联信息
	 * @param oneRelationKey 证书文件ID
	 */
	public synchronized void removeEcmRelationByOneRelationKey(int oneRelationKey)
	{
		removeEcmRelationByRelationKey(oneRelationKey, ONERELATIONKEYTYPE);
	}

	/**
	 * 根据证书ID移除关联信息
	 * @param anotherRelationKey 证书ID
	 */
	public synchronized void removeEcmRelationByAnotherRelationKey(int anotherRelationKey)
	{
		removeEcmRelationByRelationKey(anotherRelationKey, ANOTHERRELATIONKEYTYPE);
	}

	/**
	 * 根据证书文件ID和证书ID移除关联信息
	 * @param oneRelationKey 证书文件ID
	 * @param anotherRelationKey 证书ID
	 */
	public synchronized void removeEcmRelationByKey(int oneRelationKey,int anotherRelationKey)
	{
		logger.debug("[security] removeEcmRelationByKey() enter");
		logger.debug("[security] removeEcmRelationByKey() oneRelationKey="+oneRelationKey+"anotherRelationKey="+anotherRelationKey);

		EcmRelation ecmRelation = null;
		// Stops at the first match, because adding refuses a pair that is already present.
		for(int i=ecmRelationList.size()-1;i>=0;i--)
		{
			ecmRelation = ecmRelationList.get(i);
			if(ecmRelation.getOneRelationKey() == oneRelationKey
					&& ecmRelation.getAnotherRelationKey() == anotherRelationKey
			)
			{
				ecmRelationList.remove(i);
				break;
			}
		}

		logger.debug("[security] removeEcmRelationByKey() end");
	}

	/**
	 * 获取关联信息
	 * @param oneRelationKey 证书文件ID
	 * @param anotherRelationKey 证书ID
	 * @return 关联信息
	 */
	public synchronized EcmRelation getEcmRelation(int oneRelationKey,int anotherRelationKey)
	{
		logger.debug("[security] getEcmRelation() enter");
		logger.debug("[security] getEcmRelation() oneRelationKey="+oneRelationKey
				+" anotherRelationKey="+anotherRelationKey
		);

		EcmRelation ecmRelation = null;
		for(int i=0;i<ecmRelationList.size();i++)
		{
			ecmRelation = ecmRelationList.get(i);
			if(ecmRelation.getOneRelationKey() == oneRelationKey
					&& ecmRelation.getAnotherRelationKey() == anotherRelationKey
			)
			{
				// Returns a clone of the first match. Null means no match, and putEcmRelation uses
				// that as its test for "not yet stored".
				return ecmRelation.clone();
			}
		}

		logger.debug("[security] getEcmRelation() end");
		return null;
	}

	/**
	 * 根据证书文件ID或证书ID获取关联信息
	 * @param relationKey 证书文件ID或证书ID
	 * @param relationKeyType 证书文件ID或证书ID类型
	 * @return 关联信息
	 */
	private List<EcmRelation> getEcmRelationByRelationKey(int relationKey,int relationKeyType)
	{
		logger.debug("[security] getEcmRelationByRelationKey() enter");
		logger.debug("[security] getEcmRelationByRelationKey() relationKey="
				+ relationKey + "relationKeyType=" + relationKeyType);

		List<EcmRelation> tmpEcmRelationList = new ArrayList<EcmRelation>();
		EcmRelation ecmRelation = null;
		int tmpRelationKey = 0;
		for(int i=0;i<ecmRelationList.size();i++)
		{
			ecmRelation = ecmRelationList.get(i);
			// Same key selection as getRelationKeyArray: 0 compares the one side, any other type
			// the another side.
			tmpRelationKey = (ONERELATIONKEYTYPE == relationKeyType)?ecmRelation.getOneRelationKey():ecmRelation.getAnotherRelationKey();
			if (tmpRelationKey == relationKey)
			{
				// Clones go into the result, so the caller cannot change the stored relations.
				tmpEcmRelationList.add(ecmRelation.clone());
			}
		}

		logger.debug("[security] getEcmRelationByRelationKey() end");
		return tmpEcmRelationList;
	}

	/**
	 * 根据证书文件ID获取关联信息
	 * @param oneRelationKey 证书文件ID
	 * @return 关联信息
	 */
	public synchronized List<EcmRelation> getEcmRelationByOneRelationKey(int oneRelationKey)
	{
		return getEcmRelationByRelationKey(oneRelationKey,ONERELATIONKEYTYPE);
	}

	/**
	 * 根据证书ID获取关联信息
	 * @param anotherRelationKey 证书ID
	 * @return 关联信息
	 */
	public synchronized List<EcmRelation> getEcmRelationByAnotherRelationKey(int anotherRelationKey)
	{
		return getEcmRelationByRelationKey(anotherRelationKey,ANOTHERRELATIONKEYTYPE);
	}

	/**
	 * 根据证书文件ID或证书ID获取关联证书文件ID或证书ID
	 * @param relationKey 证书文件ID或证书ID
	 * @param relationKeyType 证书文件ID或证书ID类型
	 * @return 关联证书文件ID或证书ID
	 */
	private Integer[] getEcmRelationKeyByRelationKey(int relationKey,int relationKeyType)
	{
		logger.debug("[security] getEcmRelationKeyByRelationKey() enter");
		logger.debug("[security] getEcmRelationKeyByRelationKey() relationKey="
				+ relationKey + "relationKeyType=" + relationKeyType);

		// Uses the same matching as the list getters, so this array is in the same order as
		// getEcmRelationByRelationKey's result.
		List<EcmRelation> tmpEcmRelationList = getEcmRelationByRelationKey(relationKey,relationKeyType);

		Integer[] intArray = new Integer[tmpEcmRelationList.size()];

		for (int i = 0; i < tmpEcmRelationList.size(); i++)
		{
			// Returns the opposite side of each match. For example, with (1,10) and (1,11) stored,
			// one-side key 1 gives [10,11]. With no match the array has length zero.
			intArray[i] = (ONERELATIONKEYTYPE == relationKeyType)?
					tmpEcmRelationList.get(i).getAnotherRelationKey():tmpEcmRelationList.get(i).getOneRelationKey();
		}

		logger.debug("[security] getEcmRelationKeyByRelationKey() end");
		return intArray;
	}

	/**
	 * 根据证书文件ID获取关联证书ID
	 * @param oneRelationKey 证书文件ID
	 * @return 关联证书ID
	 */
	public synchronized Integer[] getEcmRelationKeyByOneRelationKey(int oneRelationKey)
	{
		return getEcmRelationKeyByRelationKey(oneRelationKey, ONERELATIONKEYTYPE);
	}

	/**
	 * 根据证书ID获取关联证书文件ID
	 * @param anotherRelationKey 证书ID
	 * @return 关联证书文件ID
	 */
	public synchronized Integer[] getEcmRelationKeyByAnotherRelationKey(int anotherRelationKey)
	{
		return getEcmRelationKeyByRelationKey(anotherRelationKey,ANOTHERRELATIONKEYTYPE);
	}

}
