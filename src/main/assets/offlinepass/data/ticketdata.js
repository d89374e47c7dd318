window.boardingPassData=[];
