pack_000
vehicles 0
"Sedan" 2 v00.png v00.png
"Hatchback" 2 v01.png v01.png
"Coupe" 2 v02.png v02.png
"Roadster" 2 v03.png v03.png
"Taxi" 2 v04.png v04.png
"Police car" 2 v05.png v05.png
"Jeep" 2 v06.png v06.png
"Pickup" 2 v07.png v07.png
"Minivan" 2 v08.png v08.png
"Estate car" 2 v09.png v09.png
"Sports car" 2 v10.png v10.png
"Cabriolet" 2 v11.png v11.png
"Beetle" 2 v12.png v12.png
"Mini" 2 v13.png v13.png
"Ambulance" 2 v14.png v14.png
"Van" 2 v15.png v15.png
"Buggy" 2 v16.png v16.png
"Rally car" 2 v17.png v17.png
"Limousine" 2 v18.png v18.png
"Bus" 3 v19.png v19.png v19.png
"Truck" 3 v20.png v20.png v20.png
"Fire engine" 3 v21.png v21.png v21.png
"Camper" 3 v22.png v22.png v22.png
"Tow truck" 3 v23.png v23.png v23.png
"Delivery van" 3 v24.png v24.png v24.png
"Tractor" 3 v25.png v25.png v25.png
"Lorry" 4 v26.png v26.png v26.png v26.png
"Tanker" 4 v27.png v27.png v27.png v27.png
background 30
"#gFloor" 0 1 floor.png
"Empty" 3 1 empty.png
"Road block" 1 1 block.png
"Exit" 2 1 exit.png
