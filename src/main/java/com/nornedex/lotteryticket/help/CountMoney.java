/*
 * Counts lottery bets and finds the top odds for selected matches, along with the combinatorics
 * behind such counts. Combinations and permutations come from a falling product of consecutive
 * integers; combinations then divide that product by a factorial. Parlay counts copy the map's
 * values into a list and recurse over it. Single-bet counts and top odds scan each ItemStatus's
 * value flags against spArray. ItemStatus holds one match's picks and renders them as text.
 */
package com.nornedex.lotteryticket.help;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map.Entry;
import java.util.Set;

public class CountMoney {
	

	/**
	 * 从乘列出几个号码进行组合
	 * n为组合的总号码，m为乘列的个数
	 * 例如：（四场胜负彩）从1，2，3，4四个号码中列出2个号码的组合数计算：
	 * 4
	 * -----
	 * 2*2
	 * 
	 * @param m 乘列的个数
	 * @param n 组合的总号码
	 * @return
	 */
	public static long getZHNumber(int m,int n){
		long result = 0;
		if(m<=0||n<=0||n<m){
			return result;
		}
		// C(n,m) is the m-term falling product divided by m!, so n=4, m=2 gives 12/2 = 6;
		// getJCNumber returns -1 above 20, so m must stay at 20 or below.
		result = getLCNumber(n, m)/getJCNumber(m);
		Log.v("getZHNumber", "从"+n+"个不同的数中取"+m+"个数字的组合数："+result);
		return result;
	}

	/**
	 * 从乘列出几个号码进行排列
	 * n为组合的总号码，m为乘列的个数
	 * 例如：（竞彩足球）从1，2，3，4四个号码中列出2个号码的排列数计算：
	 * 4
	 * -----
	 * 2
	 * 
	 * @param m 乘列的个数
	 * @param n 排列的总号码
	 * @return
	 */
	
	public static long getPLNumber(int m,int n){
		long result = 0;
		if(m<=0||n<=0||n<m){
			return result;
		}
		// P(n,m) = n·(n−1)…(n−m+1), with no factorial to overflow. For example, n=4, m=2 gives 12.
		result = getLCNumber(n, m);
		Log.v("getPLNumber", "从"+n+"个不同的数中取"+m+"个数字的排列数："+result);
		return result;
	}
	/**
	 * 计算阶乘的乘积
	 * 例如：求8的阶乘,类似于8*7*6*5*4*3*2*1
	 * 8
	 * |--7
	 * |--6
	 * |--5
	 * |--4
	 * |--3
	 * |--2
	 * |--1
	 * @param n 阶乘数
	 * @return 阶乘的乘积，n不在0-20之间时返回-1
	 */
	public static long getJCNumber(int n){
		long result = 0;
		// 20! is the largest factorial that fits in a long, and n=0 skips the loop and returns 1.
		if(n<0||n>20){
			System.err.println("n的范围必须在1-20之间");
			return -1;
		}
		result = 1;
		for (int i = 1; i <= n; i++) {
			result *= i;
		}
		return result;
	}
	/**
	 * 计算连续n个整数的乘积，从最大值开始
	 * 例如：求8的连续4个数的乘积,类似于8*7*6*5
	 * 8
	 * |--7
	 * |--6
	 * |--5
	 * 
	 * @param max 最大值
	 * @param n 要乘的个数
	 * @return
	 */
	public static long getLCNumber(int max,int n){
		long result = 1;
		// For max=8 and n=4 the loop multiplies 5·6·7·8 = 1680, and n=0 returns 1; there is no
		// range check here, so callers keep n between 1 and max.
		int min = max - n+1;
		for (int i = min; i <= max; i++) {
			result *= (long)i;
		}
		return result;
	}
	
	/**
	 * 计算过关投注种类
	 * connLevel 串关等级（几串一）
	 * selectedMatches 选中的赛事
	 * @return
	 */
	public static int getJingcaiChuanxuanCount(LinkedHashMap<String, ItemStatus> selectedMatches,int connLevel){
		int singleTotleBeiShu = 1;
		
		// as:9场比赛,比赛1，比赛2，比赛3 选择 过关形式为 1,2,3串1 这种形式时候 注数的解法
		LinkedList<ItemStatus> itemsList = new LinkedList<ItemStatus>();
		
		Set<Entry<String, ItemStatus>> items = selectedMatches.entrySet();
		Iterator<Entry<String, ItemStatus>> itemItera = items.iterator();
		
		 while (itemItera.hasNext()) {
        	Entry<String, ItemStatus> entry = itemItera.next();
        	ItemStatus item = entry.getValue();
        	
        	//计算乘法表组合
        	itemsList.add(item);
		 }
		 
		 if(itemsList.size() == 0){
			 return 0;
		 }
		 singleTotleBeiShu= singleTotleBeiShu * unDanChuanxuanCount(itemsList, connLevel);
		
		return  singleTotleBeiShu;
	}
	
	/**
	 * 根据链表数据计算过关次数
	 * @param itemsList
	 * @param connLevel
	 * @return
	 */
	public static int unDanChuanxuanCount(LinkedList<ItemStatus> itemsList,int connLevel){
		
		// Returns the sum, over every choice of connLevel distinct matches, of the product of
		// their count values; counts [2,1,3] with connLevel 2 give 2·1 + 2·3 + 1·3 = 11.
		int itemsCount = itemsList.size();
		int total = 0;  // 需要累加，最后返回总数
		 if(itemsCount == 0){
			 return total;
		 }
		if (connLevel == 1) {// 一串一的模式（选择场次的个数 串1）
			for (int j = 0; j < itemsCount; j++) {// 循环总行
				ItemStatus item = itemsList.get(j);
				total += item.count; // 累加每场选中的结果数
							
			}
		}else {// 非一串一的模式
			int outIndex = 0;// 下标最大的索引
			int innerIndex = 0;// 用于计算所需要去除的个数的索引（每层计算需要去除的是排在数组第一位的元素，记当前元素的索引为innerIndex）

			// Each pass takes the match at outIndex as the first pick and multiplies its count by
			// the next-lower level computed over the matches after it. For [2,1,3] that is
			// 2·(1+3)=8 plus 1·3=3, and the last match has no partner left, so the loop stops
			// before it.
			while (outIndex <= itemsCount - connLevel) {// 剩余场次不足connLevel时不再有结果
				// This return only fires when connLevel is 0 or less; those branches end on empty
				// lists, so they total 0.
				if(outIndex >= itemsList.size()){
    				return total;
    			}
				ItemStatus item = itemsList.get(outIndex);

				int totalNode = item.count;

				LinkedList<ItemStatus> tmpItems = new LinkedList<ItemStatus>();

				// Working on a copy keeps itemsList intact for later passes, and dropping the
				// current match and all before it counts each combination once rather than once
				// per ordering.
				tmpItems.addAll(itemsList); // 复制链表
				
				// 去掉当前元素及其之前的元素
				innerIndex = 0;
				
				while (innerIndex <= outIndex) { // 否则循环结束
					tmpItems.remove(0);
					++innerIndex;
				}
				// 当前场次的选项数乘以剩余场次低一级串关的注数
				total += (totalNode * unDanChuanxuanCount(tmpItems, connLevel - 1));
				++outIndex;
			}
		}
		
		
		
		return total;
	}
	
	/**
	 * 根据选中的赛事集合，返回所有选中项中的最大赔率
	 * 
	 * @param selectedMatches 所选的比赛数据
	 * @return 最大赔率
	 */
	public static double getjingcaidanguanMoney(LinkedHashMap<String, ItemStatus> selectedMatches){
		
		double singmost=0;
		
		
		Set<Entry<String, ItemStatus>> items = selectedMatches.entrySet();
		Iterator<Entry<String, ItemStatus>> itemItera = items.iterator();
		
     	while (itemItera.hasNext()) {
     		Entry<String, ItemStatus> entry = itemItera.next();
     		ItemStatus item = entry.getValue();
     		
     		//各选项的选中状态
     		int[] values = item.value;
     		
     		double tempmost=0;
     		
     		for (int i = 0, len = values.length; i < len; i++) {
     			
     			// 存在选择的情况
 				if (values[i]==1) {
 					
 					//当前主选赔率数据
 					tempmost=Double.parseDouble(item.spArray[i]);
 					
 					//若临时赔率大于存储赔率  替换
 					if (tempmost>singmost) {
 						
 						singmost=tempmost;
 					}
 				}
     		}
     	}
     	
     	return singmost;
     }
	
	
	
	
	/**
	 * 竞彩单关
	 * @param selectedMatches 所选的比赛数据
	 * @return 所有比赛中选中项的总数（注数）
	 */
	
	
	public static int getjingcaidanguanCount(LinkedHashMap<String, ItemStatus> selectedMatches){
		
		
		
		//全部注数
		int singBetCount = 0;
		
		Set<Entry<String, ItemStatus>> items = selectedMatches.entrySet();
		Iterator<Entry<String, ItemStatus>> itemItera = items.iterator();
		
     	while (itemItera.hasNext()) {
     		Entry<String, ItemStatus> entry = itemItera.next();
     		
     		ItemStatus item = entry.getValue();
     		
     		//各选项的选中状态
     		int[] values = item.value;
     		int len = values.length;
			
     		// Counts flags equal to 1 across all matches and ignores count, so value arrays
     		// [1,0,1] and [0,1,0] give 3.
     		for (int i = 0; i < len; i++) {
     			
     			//主选
 				if (values[i]==1) {
 					
 					//注数
 					singBetCount++;
 					
 				}
     		}
     	}
     	
     	return singBetCount;
	}
    
	/**
     * 过关计算奖金玩法内部类
     *
     */
	public static class ItemStatus {
		
		/**主场队名称**/
		public String hostName;
		
		
		/**赛事编号**/
		public String matchId;
		
		/**比赛代码 **/
		public String matchNo;
		
		/**各结果项的选中状态（1为选中）**/
		public int[] value = new int[3];
		
		/**比赛赔率**/
		public String[] spArray;
		
		/**比赛日期时间**/
		public String matchTime;
		
		/**周三  周四 .. **/
		public String play;
		
		/**该行有几个条目**/
		public int count;
		
		/**比赛类别   1  胜负     2   让球胜负 **/
		public int matchtype;
		
		 public ItemStatus(){}
	     
	    /**
	     * Stores the given arrays themselves, not copies; matchtype stays 0, so toString returns
	     * an empty string until it is set to 1 or 2.
	     */
	    public ItemStatus(int count,String matchId,String betTime,String[] spArr,int[] value,String playType){
	        	super();
	        	this.count = count;
	        	this.matchId = matchId;
	        	this.spArray = spArr;
	        	this.matchTime = betTime;
	            this.value = value;
	        	this.play = playType;
	        }
	       
	        
	     @Override
	     public String toString() {
	    	 boolean shengBool = true;
	    	 boolean pingBool = true ;
	    	 boolean fuBool = true;
	    	 
	    // 格式：玩法代码|赛事编号|选项#赔率&...
	    	StringBuilder sb = new StringBuilder();
	    	
	    	if (matchtype==1) {
	    		//玩法代码 | 
	    		sb.append(String.valueOf(play) + "|").append(String.valueOf(matchId) + "|");
	    		
	    		// Each pass writes the first selected option not yet written, in index order; the
	    		// flags stop repeats, so extra passes add nothing and too few passes drop later
	    		// picks. Value [1,0,1], odds ["1.5","3.2","4.0"], count 2, play "P" and matchId
	    		// "M1" give "P|M1|h#1.5&a#4.0&" before trimming.
	    		for (int i = 0; i <count ; i++) {
	    			if (shengBool&&value[0]==1) {
	    				shengBool = false;
	    				sb.append("h#" + spArray[0]+"&");
	    			}else if (pingBool&&value[1]==1) {
						pingBool = false;
						sb.append("d#"+spArray[1]+"&");
					}else if (fuBool&&value[2]==1) {
						fuBool  = false;
						sb.append("a#"+spArray[2]+"&");
					}	    			
	    		}

	        }
	    	
	    	else if (matchtype==2) {
	    		//玩法代码 | 
	    		sb.append(String.valueOf(play) + "|").append(String.valueOf(matchId) + "|");
	    		
	    		// Only indexes 0 and 1 are read here, labelled "a" and "h", which is the reverse
	    		// of the labels used for matchtype 1.
	    		for (int i = 0; i <count ; i++) {
	    			if (shengBool&&value[0]==1) {
	    				shengBool = false;
	    				sb.append("a#" + spArray[0]+"&");
	    			}else if (pingBool&&value[1]==1) {
						pingBool = false;
						sb.append("h#"+spArray[1]+"&");
					}
	    		}
	    	}
	   	        
	    	// 去掉末尾的分隔符
	    	if (sb.length() > 0) {
	    		// With nothing selected, the removed character is the '|' after matchId, so
	    		// "P|M1|" becomes "P|M1".
	    		sb.deleteCharAt(sb.length()-1);
	    	}
	    	
	    	return sb.toString();
	    }
	        	
	    
	}
	
	
    
    
}
